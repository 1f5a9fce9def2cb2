/*
 * Holds one system message: id, sender, receiver, content, time, read status and title.
 * SystemMessageAdp reads status, title and create_time from it to draw one row. It is Serializable
 * and keeps every value as a string.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

//系统消息
public class SystemMessageBean implements Serializable {
    private String id;
    private String from_uid;//发送者
    private String to_id;//接收者
    private String content;//内容
    private String create_time;//时间
    /**
     * SystemMessageAdp tests this with "1".equals, so null or any other value shows as unread.
     */
    private String status;//"1"已读
    private String title;//标题

    /**
     * The arguments are stored in the order given, and there is no no-argument constructor; any
     * code that builds the bean must pass all seven values, and nulls are kept as they are.
     */
    public SystemMessageBean(String id, String from_uid, String to_id, String content, String create_time, String status, String title) {
        this.id = id;
        this.from_uid = from_uid;
        this.to_id = to_id;
        this.content = content;
        this.create_time = create_time;
        this.status = status;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
