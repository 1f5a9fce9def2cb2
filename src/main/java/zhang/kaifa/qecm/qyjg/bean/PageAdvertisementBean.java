/*
 * Adds an AdvertisementBean array to the page and pages values handed to Page. The two-argument
 * constructor leaves shuju null until setShuju runs. Arrays are stored by reference, not copied.
 */
package zhang.kaifa.qecm.qyjg.bean;

public  class PageAdvertisementBean extends Page{

    private AdvertisementBean[] shuju;

    public PageAdvertisementBean(String page, String pages) {
        super(page, pages);
    }

    public PageAdvertisementBean(String page, String pages,AdvertisementBean[] shuju) {
        super(page, pages);
        this.shuju = shuju;
    }

    public AdvertisementBean[] getShuju() {
        return shuju;
    }

    public void setShuju(AdvertisementBean[] shuju) {
        this.shuju = shuju;
    }
}
