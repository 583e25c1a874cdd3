/*
 * Posts a new story. A tap checks that the text is not empty and reserves a push key under
 * story_uploads. It then reads the user's profile image link and, inside that callback, the
 * username, and writes story, profile_image and username as three children of the new node. A
 * progress dialog is shown once the first read arrives and is dismissed when the username write
 * completes or the second read fails; on success the screen opens Home_page.
 */
package r.a.t.s.advertisers.Stories;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class story_upload extends AppCompatActivity  {


    private EditText story;
    private ImageView uploadStory;
    private DatabaseReference database;
    private FirebaseAuth mAuth;
    /**
     * One dialog per activity, reused by every upload attempt from this screen.
     */
    private ProgressDialog Dialog;
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_upload);

        story = findViewById(R.id.share_story_edit_text);
        uploadStory = findViewById(R.id.upload_story_btn);
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        activity = this;
        Dialog = new ProgressDialog(this);

        uploadStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final String stories = story.getText().toString();


                // Only an empty field is rejected; text made only of spaces is uploaded.
                if(TextUtils.isEmpty(stories))
                {
                    Toast.makeText(story_upload.this,"Your story is required",Toast.LENGTH_SHORT).show();
                }


                else {

                    // push generates a unique, time-ordered key on the device, so the node's
                    // reference exists before the reads, but nothing is stored until the setValue
                    // calls below.
                    final DatabaseReference post_story = database.child("story_uploads").push();


                    // Requires a signed-in user; getCurrentUser returns null otherwise, and this
                    // line would throw.
                    database.child("profile_image").child(mAuth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // The link is read once from profile_image/<uid>/profile_image_link. A
                            // user who has stored none posts the story without a picture.
                            final Object image_link = dataSnapshot.child("profile_image_link").getValue();
                            // Trimming removes stray spaces around the stored link. A missing link
                            // stays null, and setValue(null) writes nothing, so the story node
                            // then has no profile_image child.
                            final String image_story = image_link == null ? null : image_link.toString().trim();

                            // The dialog appears only after the first read succeeds; if that read
                            // is cancelled, only the toast in its onCancelled shows.
                            Dialog.setMessage("Uploading...");
                            Dialog.setTitle("Writers World");
                            Dialog.setIcon(R.drawable.logo);
                            Dialog.show();

                            // The username is read once from USER_INFO/<uid>/USER_NAME. This happens
                            // only after the image link has arrived, so both values are at hand
                            // for the writes.
                            database.child("USER_INFO").child(mAuth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                        // These are three separate writes, and only the username
                                        // write's completion is watched, so it alone decides the
                                        // toast and the navigation. A missing USER_NAME gives
                                        // null, and the username child is then not written.
                                        post_story.child("story").setValue(stories);
                                        post_story.child("profile_image").setValue(image_story);
                                        post_story.child("username").setValue(dataSnapshot.child("USER_NAME").getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {

                                                if (task.isSuccessful()) {

                                                    Toast.makeText(story_upload.this, "Uploaded Successfully", Toast.LENGTH_SHORT).show();
                                                    Dialog.dismiss();

                                                    //goto homepage if successfully uploaded
                                                    Intent intent = new Intent(story_upload.this, Home_page.class);
                                                    startActivity(intent);
                                                } else {
                                                    String exception = task.getException().getMessage();
                                                    Toast.makeText(story_upload.this, "Error : " + exception, Toast.LENGTH_SHORT).show();
                                                    Dialog.dismiss();
                                                }
                                            }
                                        });


                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // The dialog was already shown before this read began, so it
                                    // has to be dismissed here.
                                    Toast.makeText(story_upload.this, "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                    Dialog.dismiss();
                                }
                            });


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // No dismiss here, because the dialog is only shown after this read
                            // succeeds.
                            Toast.makeText(story_upload.this, "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });



                }
            }
        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
