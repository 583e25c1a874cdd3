/*
 * Shows one story in full. It takes the story key from the "StoryID" extra, listens to
 * story_uploads/<key>, and fills the username, the story text and the profile picture from that
 * node's children. The listener is kept in a field so that onDestroy can remove it from the same
 * path.
 */
package r.a.t.s.advertisers.Stories;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import r.a.t.s.advertisers.R;

public class see_story extends AppCompatActivity {

    private TextView username;
    private TextView story;
    private CircleImageView see_profile;
    private DatabaseReference databaseReference;
    private String story_key = null;
    private ValueEventListener storyListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_story);

        // getExtras returns null when the activity is started without extras, and this line would
        // then throw; stories puts the key under "StoryID" when a row's text is tapped.
        story_key = getIntent().getExtras().getString("StoryID");
        see_profile = findViewById(R.id.imageView_see_story);
        username = findViewById(R.id.see_story_list_username);
        story = findViewById(R.id.see_story_list_story);

        databaseReference = FirebaseDatabase.getInstance().getReference().child("story_uploads");

        // This listener stays attached until the screen is destroyed, so the username, text and
        // profile image refresh whenever the story node changes while the screen is open.
        storyListener = databaseReference.child(story_key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A missing child gives null from getValue; a child holding a non-string value
                // makes these casts throw ClassCastException.
                String usernames = (String) dataSnapshot.child("username").getValue();
                String stories = (String) dataSnapshot.child("story").getValue();
                String image_profile = (String) dataSnapshot.child("profile_image").getValue();

                // Picasso loads the image URL asynchronously into the circular view, so the
                // picture can appear after the text.
                Picasso.with(see_story.this).load(image_profile).into(see_profile);
                username.setText(usernames);
                story.setText(stories);



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(see_story.this, "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal has to use the same child path and listener object that were added, or the
        // listener keeps firing after the activity is gone.
        databaseReference.child(story_key).removeEventListener(storyListener);
    }


}
