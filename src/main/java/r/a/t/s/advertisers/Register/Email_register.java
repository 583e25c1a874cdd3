/*
 * Displays the email registration layout and does nothing else.
 */
package r.a.t.s.advertisers.Register;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import r.a.t.s.advertisers.R;

public class Email_register extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_register);
    }
}
