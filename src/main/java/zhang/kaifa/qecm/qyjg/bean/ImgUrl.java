/*
 * Pairs an image address with a video address for one item of a carousel; either can be null.
 */
package zhang.kaifa.qecm.qyjg.bean;

//轮播图片和视频
public class ImgUrl {
    private String url;//图片地址
    private String vurl;//视频地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }
}
