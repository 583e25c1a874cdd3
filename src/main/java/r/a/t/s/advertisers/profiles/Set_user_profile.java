/*
 * Collects full name, user name, email and domain, requires each to be non-empty, then writes them
 * together with STATUS "default" as one map to this user's USER_INFO node and opens the home page
 * once the write succeeds. onCreate derives the node from the signed-in user's uid, and both the
 * save and the check in onStart use that reference. onStart reads the node once and, if it already
 * holds data, starts the home page straight away.
 */
package r.a.t.s.advertisers.profiles;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class Set_user_profile extends AppCompatActivity {
    private EditText Full_Name;
    private EditText User_Name;
    private EditText user_email;
    private EditText user_Domain;
    private Button Finish;
    private FirebaseAuth mAuth;
    private ProgressDialog progressDialog;
    private static final String TAG="Set_user_profile";

    /**
     * Points at USER_INFO/<uid> for the current user; it is set in onCreate and shared by the save
     * listener and the check in onStart.
     */
    private DatabaseReference databaseReference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_profile);

        mAuth=FirebaseAuth.getInstance();
        Full_Name=findViewById(R.id.set_your_profile_full_name);
        User_Name=findViewById(R.id.set_your_profile_user_name);
        user_email=findViewById(R.id.set_your_profile_Email);
        user_Domain=findViewById(R.id.set_your_profile_Domain);
        Finish=findViewById(R.id.set_user_profile_finish);
         // Needs a signed-in user at creation time; this uid decides which node is written and
         // read.
         String uid=mAuth.getCurrentUser().getUid();
        databaseReference= FirebaseDatabase.getInstance().getReference().child("USER_INFO").child(uid);
        progressDialog=new ProgressDialog(this);

        onclicks();


    }

    private void onclicks(){
        Finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 String fullname=Full_Name.getText().toString().trim();
                 String username=User_Name.getText().toString().trim();
                 String email=user_email.getText().toString().trim();
                 String domain=user_Domain.getText().toString().trim();

                 // Fields are checked in order and only the first empty one is reported; values
                 // are trimmed first, so a field of spaces counts as empty. For example, a filled
                 // name with a blank user name shows "Your user name is required" and nothing is
                 // saved.
                 if(TextUtils.isEmpty(fullname)) {
                     Toast.makeText(Set_user_profile.this,"Your name is required",Toast.LENGTH_SHORT).show();

                 } else{


                 if(TextUtils.isEmpty(username))

                {
                    Toast.makeText(Set_user_profile.this,"Your user  name is required",Toast.LENGTH_SHORT).show();

                }

                 else {
                     if(TextUtils.isEmpty(email))

                     {

                         Toast.makeText(Set_user_profile.this,"Your email is required",Toast.LENGTH_SHORT).show();

                     } else {

                         if (TextUtils.isEmpty(domain)) {

                             Toast.makeText(Set_user_profile.this, "Your domain is required", Toast.LENGTH_SHORT).show();

                         } else {
                             progressDialog.setMessage("Setting your profile ...");
                             progressDialog.setTitle("AD World");
                             progressDialog.setIcon(R.drawable.joker);

                             // The dialog cannot be closed by touching outside; the completion
                             // listener below dismisses it on both success and failure.
                             progressDialog.setCanceledOnTouchOutside(false);
                             progressDialog.show();

                             HashMap<String, String> hashmap = new HashMap<>();
                             hashmap.put("USER_NAME", username);
                             hashmap.put("FULL_NAME", fullname);
                             hashmap.put("EMAIL", email);
                             hashmap.put("DOMAIN", domain);
                             // The profile screen reads STATUS too; it starts as on the first page.
                             hashmap.put("STATUS", "default");
                             // setValue replaces the whole node with this map, so any other
                             // children already stored under this uid are removed.
                             databaseReference.setValue(hashmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                 @Override
                                 public void onComplete(@NonNull Task<Void> task) {

                                     if (task.isSuccessful()) {
                                         Intent intent = new Intent(Set_user_profile.this, Home_page.class);
                                         startActivity(intent);
                                         // Finishing means Back from the home page does not return
                                         // to this form.
                                         finish();
                                         progressDialog.dismiss();
                                     } else {
                                         // The typed fields keep their text, so pressing Finish
                                         // again retries the same write.
                                         Toast.makeText(Set_user_profile.this, "please try again", Toast.LENGTH_SHORT).show();
                                         progressDialog.dismiss();
                                     }

                                 }
                             });


                         }
                     }

                         }
            }


            }
        });

    }  ///Storing username, full name, email and domain



    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate on every start, so a signed-in user whose profile is already
        // stored is sent straight to the home page. This activity is not finished here.
        if(mAuth.getCurrentUser() != null){  //Checking if they are signed in
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Any stored value counts as a profile, whichever of the fields it contains.
                    if(dataSnapshot.getValue() != null){
                        Intent intent =new Intent( Set_user_profile.this ,Home_page.class);  //if their profile is stored, send them to the home page
                        startActivity(intent);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });


        }
    }
}
