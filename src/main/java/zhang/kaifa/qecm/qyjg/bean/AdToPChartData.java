package zhang.kaifa.qecm.qyjg.bean;

public class AdToPChartData {

//    title:广告名称

    private String title;
}
