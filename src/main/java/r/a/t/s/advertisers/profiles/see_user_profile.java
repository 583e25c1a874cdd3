/*
 * Displays another user's profile read-only, keyed by the StoryID2 extra from the launching
 * intent. That one key selects both the text fields from USER_INFO/<key> and the picture link from
 * the profile_image child of story_uploads/<key>. Both reads are live listeners, so the screen
 * follows changes while it is open. onDestroy detaches them by rebuilding the same two paths from
 * the intent.
 */
package r.a.t.s.advertisers.profiles;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import r.a.t.s.advertisers.R;

public class see_user_profile extends AppCompatActivity {

    private CircleImageView see_image;
    private TextView fullname, username, bio, fav;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference, databaseReference_story;
    private ValueEventListener profileListener, imageListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_user_profile);

        // The extra must be present, because it is used directly as the child key of both database
        // paths.
        String story_key2=getIntent().getStringExtra("StoryID2");



        see_image=findViewById(R.id.see_profile_image_center);
        username=findViewById(R.id.see_profile_user_name_);
        fullname=findViewById(R.id.see_profile_full_name_);
        bio=findViewById(R.id.see_profile_bios_);
        fav=findViewById(R.id.see_profile_fav_quote_);

        mAuth=FirebaseAuth.getInstance();
        databaseReference= FirebaseDatabase.getInstance().getReference().child("USER_INFO");
        databaseReference_story=FirebaseDatabase.getInstance().getReference().child("story_uploads");



        // The returned listener is kept so onDestroy can remove it from this same child path.
        profileListener = databaseReference.child(story_key2).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // no profile has been saved yet
                if(dataSnapshot.getValue() == null){
                    return;
                }
                String Fullnames=dataSnapshot.child("FULL_NAME").getValue().toString();
                String favs=dataSnapshot.child("DOMAIN").getValue().toString();
                String bios=dataSnapshot.child("STATUS").getValue().toString();

                fullname.setText(Fullnames);
                // The value is cast rather than converted with toString, so a missing USER_NAME
                // child leaves the text empty.
                username.setText((String) dataSnapshot.child("USER_NAME").getValue());
                bio.setText(bios);
                fav.setText(favs);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

       imageListener = databaseReference_story.child(story_key2).addValueEventListener(new ValueEventListener() {
           @Override
           public void onDataChange(DataSnapshot dataSnapshot) {

               // The value is cast rather than converted with toString, so a missing link yields
               // null instead of throwing here.
               String image_profile = (String) dataSnapshot.child("profile_image").getValue();

               Picasso.with(see_user_profile.this).load(image_profile).into(see_image);
           }

           @Override
           public void onCancelled(DatabaseError databaseError) {

           }
       });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The intent still holds the key, so reading it again gives the same two paths the
        // listeners were added to.
        String story_key2=getIntent().getStringExtra("StoryID2");
        databaseReference.child(story_key2).removeEventListener(profileListener);
        databaseReference_story.child(story_key2).removeEventListener(imageListener);
    }
}
