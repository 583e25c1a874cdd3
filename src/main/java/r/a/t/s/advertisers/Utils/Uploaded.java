package r.a.t.s.advertisers.Utils;

/**
 * One child of Uploads as Home's list reads it. The fields are named as the keys that Upload
 * writes.
 */
public class Uploaded extends Id {

    private String username;
    private String Download_link;
    private String Description;

    public String getUsername() {
        return username;
    }

    public String getDownload_link() {
        return Download_link;
    }

    public String getDescription() {
        return Description;
    }
}
