/*
 * Inflates a settings screen and binds four switches from the layout. Only the notification switch
 * reacts to clicks: a click that leaves it unchecked shows a short toast, and a click that turns
 * it on does nothing.
 */
package r.a.t.s.advertisers.Settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.Toast;

import r.a.t.s.advertisers.MyFirebaseMessagingService;
import r.a.t.s.advertisers.R;

public class settings extends Fragment {

    private Switch notification_switch;
    private Switch Network_switch;
    private Switch location_switch;
    private Switch Storage_switch;



    MyFirebaseMessagingService myFirebaseMessagingService = new MyFirebaseMessagingService();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        notification_switch = view.findViewById(R.id.switch1);
        location_switch = view.findViewById(R.id.switch2);
        Network_switch = view.findViewById(R.id.switch3);
        Storage_switch = view.findViewById(R.id.switch4);

        notification_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A Switch toggles itself before its click listener runs, so isChecked here
                // already holds the new state; false means the user has just switched it off.
                if(!notification_switch.isChecked())
                {

                    Toast.makeText(getContext()," ",Toast.LENGTH_SHORT).show();


                }

            }
        });


        return view;
    }
}
