/*
 * Shows one upload in full, reading the IMAGEID extra as the key under Uploads. A listener on that
 * child fills in the title, user name, description and picture from its fields whenever they
 * change. The listener is attached in onCreate and removed in onDestroy, and a back icon finishes
 * the activity.
 */
package r.a.t.s.advertisers.Image;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import r.a.t.s.advertisers.R;

public class Image extends AppCompatActivity {

    private String image_key = null;
    private DatabaseReference databaseReference;
    private TextView Title;
    private TextView username;
    private TextView Description;
    private ImageView imageview;
    private ImageView back;
    private LinearLayout linearLayout;
    private ValueEventListener uploadListener;

    AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // The IMAGEID extra must be present: with no extras at all, getExtras returns null and
        // this line throws.
        image_key = getIntent().getExtras().getString("IMAGEID");

        databaseReference = FirebaseDatabase.getInstance().getReference().child("Uploads");
        username = findViewById(R.id.user_image);
        Description = findViewById(R.id.description_image);
        imageview = findViewById(R.id.image_image);
        Title = findViewById(R.id.image_title);
        linearLayout=findViewById(R.id.linear_layout_image);

        // The cast requires the layout's background to be an AnimationDrawable. The 3500 ms enter
        // and exit fades blend each frame into the next.
        animationDrawable = (AnimationDrawable) linearLayout.getBackground();
        animationDrawable.setEnterFadeDuration(3500);
        animationDrawable.setExitFadeDuration(3500);
        animationDrawable.start();

        back= findViewById(R.id.back);

        // The returned listener is kept so that onDestroy can remove it from the same child path.
        uploadListener = databaseReference.child(image_key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // These keys are case-sensitive and must match the stored record: username, Title,
                // Download_link and Description. A field that is missing reads as null.
                String usernames = (String) dataSnapshot.child("username").getValue();
                String Titles = (String) dataSnapshot.child("Title").getValue();
                String Download_links = (String) dataSnapshot.child("Download_link").getValue();
                String Descriptions = (String) dataSnapshot.child("Description").getValue();

                Title.setText(Titles);
                username.setText(usernames);
                Description.setText(Descriptions);

                Picasso.with(Image.this).load(Download_links).into(imageview);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Image.this.finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops further updates after the activity has been torn down.
        databaseReference.child(image_key).removeEventListener(uploadListener);
    }
}
