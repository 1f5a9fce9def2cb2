/*
 * Extends Page with the home screen payload. It holds two bean arrays (tubiao of
 * AdPlayNumberListBean and shuju of AdvertisementBean), an ImgUrl array (tupian) and the Strings
 * dough, day_consu, wscount, gqcount, wtgcount, yxcount and username. page and pages go to the
 * Page constructor; everything else is stored here with plain accessors and no parsing.
 */
package zhang.kaifa.qecm.qyjg.bean;

public class PageAdHomeDataBean extends Page {

    private AdPlayNumberListBean[] tubiao;
    private AdvertisementBean[] shuju;
    private String dough;
    private String day_consu;
    private String wscount;
    private String gqcount;
    private String wtgcount;
    private String yxcount;
    private String username;
    private ImgUrl[] tupian;

    /**
     * Passes only page and pages to Page. The ten fields declared here stay null until their
     * setters run, so callers that use this constructor must null-check tubiao, shuju and tupian
     * before reading lengths or elements.
     */
    public PageAdHomeDataBean(String page, String pages) {
        super(page, pages);
    }

    /**
     * Stores each array argument by reference, without copying it. A caller that later changes
     * tubiao, shuju or tupian changes what this object's getters return, and a null argument is
     * kept as null.
     */
    public PageAdHomeDataBean(String page, String pages,AdPlayNumberListBean[] tubiao, AdvertisementBean[] shuju, String dough, String day_consu, String wscount, String gqcount, String wtgcount, String yxcount, String username, ImgUrl[] tupian) {
        super(page, pages);
        this.tubiao = tubiao;
        this.shuju = shuju;
        this.dough = dough;
        this.day_consu = day_consu;
        this.wscount = wscount;
        this.gqcount = gqcount;
        this.wtgcount = wtgcount;
        this.yxcount = yxcount;
        this.username = username;
        this.tupian = tupian;
    }

    public AdPlayNumberListBean[] getTubiao() {
        return tubiao;
    }

    public void setTubiao(AdPlayNumberListBean[] tubiao) {
        this.tubiao = tubiao;
    }

    public AdvertisementBean[] getShuju() {
        return shuju;
    }

    public void setShuju(AdvertisementBean[] shuju) {
        this.shuju = shuju;
    }

    public String getDough() {
        return dough;
    }

    public void setDough(String dough) {
        this.dough = dough;
    }

    public String getDay_consu() {
        return day_consu;
    }

    public void setDay_consu(String day_consu) {
        this.day_consu = day_consu;
    }

    public String getWscount() {
        return wscount;
    }

    public void setWscount(String wscount) {
        this.wscount = wscount;
    }

    public String getGqcount() {
        return gqcount;
    }

    public void setGqcount(String gqcount) {
        this.gqcount = gqcount;
    }

    public String getWtgcount() {
        return wtgcount;
    }

    public void setWtgcount(String wtgcount) {
        this.wtgcount = wtgcount;
    }

    public String getYxcount() {
        return yxcount;
    }

    public void setYxcount(String yxcount) {
        this.yxcount = yxcount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ImgUrl[] getTupian() {
        return tupian;
    }

    public void setTupian(ImgUrl[] tupian) {
        this.tupian = tupian;
    }

}
