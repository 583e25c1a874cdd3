package r.a.t.s.advertisers.Stories;

/**
 * One child of story_uploads as the stories list reads it. The fields are named as the keys that
 * story_upload writes.
 */
public class story_model {

    private String username;
    private String story;
    private String profile_image;

    public String getUsername() {
        return username;
    }

    public String getStory() {
        return story;
    }

    public String getProfile_image() {
        return profile_image;
    }
}
