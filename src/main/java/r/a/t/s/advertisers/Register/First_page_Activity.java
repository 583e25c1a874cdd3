/*
 * Collects a user name and a full name for the signed-in user and saves them as the profile record
 * under USER_INFO/<uid>. A tap on Continue trims both fields and rejects an empty one with a
 * toast. Otherwise it writes the whole record with setValue, which replaces anything already
 * stored at that path. On success it opens Home_page as the only activity in a new task; on
 * failure it shows a toast and stays on the form.
 */
package r.a.t.s.advertisers.Register;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class First_page_Activity extends AppCompatActivity {

    private EditText userName;
    private EditText fullName;
    private Button Continue;
    private DatabaseReference mdatabase;
    private FirebaseAuth mAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page_);

        userName= findViewById(R.id.username_first_page);
        fullName=findViewById(R.id.fullname_fist_page);
        Continue=findViewById(R.id.continue_first_page);

        mAuth = FirebaseAuth.getInstance();
        // The path is built once, from the user signed in when the screen opens, so a user must
        // already be signed in here.
        mdatabase = FirebaseDatabase.getInstance().getReference().child("USER_INFO").child(mAuth.getCurrentUser().getUid());

        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String UserName = userName.getText().toString().trim();
                String FullName = fullName.getText().toString().trim();

                // The checks run in order and only one message shows per tap. For example, with
                // both fields blank or holding only spaces, only the user-name message appears.
                if (TextUtils.isEmpty(UserName)) {

                    Toast.makeText(First_page_Activity.this,"Your user name is required",Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(FullName)) {

                    Toast.makeText(First_page_Activity.this,"Your full name is required",Toast.LENGTH_SHORT).show();
                }
                else {
                    // There is no problem in the form
                    HashMap<String,String> hashmap = new HashMap<>();

                    // The record always carries all six keys. EMAIL and DOMAIN are stored as empty
                    // strings, and IMAGE and STATUS hold the literal "default".
                    hashmap.put("FULL_NAME",FullName);
                    hashmap.put("USER_NAME",UserName);
                    hashmap.put("EMAIL","");
                    hashmap.put("DOMAIN","");
                    hashmap.put("IMAGE","default");
                    hashmap.put("STATUS","default");

                    // The completion listener runs once the write either succeeds or fails, and
                    // only a success moves on.
                    mdatabase.setValue(hashmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {

                                Toast.makeText(First_page_Activity.this,"Perfect",Toast.LENGTH_SHORT).show();
                                // Clearing the task removes this form from the back stack, so
                                // pressing back from Home_page does not return to it.
                                Intent intent = new Intent(First_page_Activity.this, Home_page.class);
                                // CLEAR_TASK only takes effect together with NEW_TASK
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            else {
                                Toast.makeText(First_page_Activity.this,"Failed",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }
    private void Check() {

    }
}
