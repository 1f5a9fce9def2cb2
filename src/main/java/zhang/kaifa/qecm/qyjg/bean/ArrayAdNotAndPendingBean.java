/*
 * Wraps an AdNotAndPendingBean array. The constructor and the setter keep the caller's array
 * itself, so later element changes show through getShuju.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

public class ArrayAdNotAndPendingBean implements Serializable{
    AdNotAndPendingBean[] shuju;

    public ArrayAdNotAndPendingBean(AdNotAndPendingBean[] shuju) {
        this.shuju = shuju;
    }

    public AdNotAndPendingBean[] getShuju() {
        return shuju;
    }

    public void setShuju(AdNotAndPendingBean[] shuju) {
        this.shuju = shuju;
    }
}
