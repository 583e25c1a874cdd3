/*
 * Shows and edits the signed-in user's profile. It fills the text fields and the round picture
 * from two Realtime Database nodes keyed by the user's uid, USER_INFO/<uid> and
 * profile_image/<uid>. onCreateView looks up the views and references first, then setValue()
 * attaches live listeners and save() wires the Save button, and both rely on those lookups.
 * Tapping the picture opens the cropper. onActivityResult uploads the crop to Storage as
 * profile_image/<uid>.jpg and writes its download link to the database, which the image listener
 * then reloads. The listeners are removed in onDestroyView and whenever setValue() runs again.
 */
package r.a.t.s.advertisers.profiles;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.intrusoft.squint.DiagonalView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import r.a.t.s.advertisers.R;

public class profiles extends Fragment{

    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference;
    private EditText  Full_Name, user_email, user_Domain, user_status;
    private TextView User_Name;
    private Button Save;
    private FloatingActionButton floatingActionButton;
    private DiagonalView diagonal_view;
    private CircleImageView profile_image;
    private static final int REQUEST_CHOOSE_PHOTO = 1101;
    private StorageReference storagereference;
    private static final int FILE_SELECT_CODE=1;
    /**
     * One dialog is shared by the upload and the profile save. Each path sets its own title, icon
     * and message before showing it and dismisses it on success and on failure. The upload's
     * setCanceledOnTouchOutside(false) stays in effect for later saves.
     */
    private ProgressDialog progressDialog;
    private DatabaseReference databaseReference_image;
    private boolean check;
    /**
     * Kept so setValue() and onDestroyView can detach exactly the listeners that were added, since
     * addValueEventListener returns the listener it was given.
     */
    private ValueEventListener profileListener, imageListener;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.profiles_center,container,false);

        mAuth=FirebaseAuth.getInstance();
        // A signed-in user is a precondition: the uid keys both database paths and the Storage
        // file name.
        String uid=mAuth.getCurrentUser().getUid();
        databaseReference= FirebaseDatabase.getInstance().getReference().child("USER_INFO").child(uid);

        Full_Name=view.findViewById(R.id.profile_full_name_);
        User_Name=view.findViewById(R.id.profile_user_name_);
        user_email=view.findViewById(R.id.profile_email_);
        user_Domain=view.findViewById(R.id.profile_fav_quote_);
        user_status=view.findViewById(R.id.profile_bios_);
        Save=view.findViewById(R.id.save_);
        storagereference= FirebaseStorage.getInstance().getReference();
        progressDialog=new ProgressDialog(view.getContext());
        profile_image=view.findViewById(R.id.profile_image_center);
        databaseReference_image = FirebaseDatabase.getInstance().getReference().child("profile_image").child(mAuth.getCurrentUser().getUid());

        // setValue() and save() use the fields and references assigned above, so they must run
        // after those lookups.
        setValue();
        check=false;
        save();


        floatingActionButton=view.findViewById(R.id.floatingactionbutton_profile);


        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // API 23 brought runtime permissions, so storage access has to be checked before
                // the cropper can read images.
                if(Build.VERSION.SDK_INT>=23)
                {
                    if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            !=PackageManager.PERMISSION_GRANTED){

                        // When the permission is missing, this tap only asks for it and nothing
                        // here opens the cropper afterwards, so a further tap is needed once it is
                        // granted.
                        ActivityCompat.requestPermissions(getActivity(),new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
                    }
                    else {
                        // CropImage builds the intent for its own crop screen with guidelines
                        // drawn, and the cropped file comes back as a Uri in the result.
                        Intent intent = CropImage.activity()
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .getIntent(getContext());
                        // onActivityResult matches this same request code. Starting from the
                        // fragment sends the result to this fragment's onActivityResult.
                        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                    }
                }
                else {
                    // Below API 23 the permission is granted at install time.
                    startActivityForResult(CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).getIntent(getContext()), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                }

            }
        });


        return view;
    }
    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes pass through untouched, and a cancelled crop (resultCode
        // not RESULT_OK) does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // getActivityResult unpacks the crop result from data, and its Uri points at the
            // cropped image file.
            CropImage.ActivityResult  result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {

                final Uri  resultUri = result.getUri();


                String user_id=mAuth.getCurrentUser().getUid();

                progressDialog.setMessage("Saving...");
                progressDialog.setIcon(R.drawable.logo);
                progressDialog.setTitle("Writers World");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // The object name is the uid plus .jpg, so each new upload overwrites the same
                // file instead of adding one per crop.
                StorageReference  image_path=storagereference.child("profile_image").child(user_id+".jpg");

                // Two async steps run in order: the file upload, and only after it succeeds, the
                // database write of its link. The dialog is dismissed once the upload ends, before
                // the database write completes.
                image_path.putFile(resultUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                        if(task.isSuccessful())
                        {
                            // The snapshot of a finished upload carries the file's download URL,
                            // which is the value stored for other screens to load.
                            final Uri  download_uri=task.getResult().getDownloadUrl();
                            // The user may have left, so the view's context stands in for getContext().
                            Toast.makeText(profile_image.getContext(),"Perfect",Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();

                            // setValue on this map replaces the whole profile_image/<uid> node, so
                            // the node then holds only this one key.
                            HashMap<String ,String> hashmap =new HashMap<>();

                            hashmap.put("profile_image_link",download_uri.toString());

                            databaseReference_image.setValue(hashmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                    if(task.isSuccessful())
                                    {
                                        // Loading here shows the new picture at once. The image
                                        // listener from setValue() also fires on this write and
                                        // loads the same link.
                                        Picasso.with(profile_image.getContext()).load(download_uri.toString()).into(profile_image);
                                        check=true;
                                    }
                                    else
                                    {
                                        String error=task.getException().getMessage();
                                        Toast.makeText(profile_image.getContext(), "Error : "+ error , Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        else
                        {
                            String error=task.getException().getMessage();
                            Toast.makeText(profile_image.getContext(),"Error : "+error,Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();

                        }

                    }
                });

            }

        }

    }

    /**
     * Only attaches the click handler; the field values are read when Save is tapped, not when
     * save() runs.
     */
    private void save() {

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fullname=Full_Name.getText().toString().trim();
                // User_Name is a TextView, so the user name is written back as displayed rather
                // than edited here.
                String userName=User_Name.getText().toString().trim();
                String email=user_email.getText().toString().trim();
                String domain=user_Domain.getText().toString().trim();
                String status=user_status.getText().toString().trim();

                // Only the full name is required, and a name of only spaces trims to nothing and
                // is rejected too. The other fields may be empty and are still written.
                if(TextUtils.isEmpty(fullname)){
                    Toast.makeText(getContext(), "Your full name can not be empty ", Toast.LENGTH_SHORT).show();
                }
                else{
                    dialog();
                    // The map replaces the whole USER_INFO/<uid> node with exactly these five
                    // keys, the same keys the profile listener reads back.
                    HashMap<String,String > hashMap=new HashMap<>();
                    hashMap.put("FULL_NAME",fullname);
                    hashMap.put("USER_NAME",userName);
                    hashMap.put("EMAIL",email);
                    hashMap.put("DOMAIN",domain);
                    hashMap.put("STATUS",status);

                    databaseReference.setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){
                                Toast.makeText(Save.getContext(),"Profile updated",Toast.LENGTH_LONG).show();
                                // The user may have left; the listeners went with the view.
                                if(getView() != null) setValue();
                                progressDialog.dismiss();

                            }
                            else{
                                Toast.makeText(Save.getContext(),"Please try again later",Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                            }
                        }
                    });
                }


            }
        });

    }

    /**
     * Gives the shared dialog the save path's title and shows it. The save callback dismisses it.
     */
    private void dialog() {

        progressDialog.setTitle("AD WORLD");
        progressDialog.setMessage("Saving.....");
        progressDialog.setIcon(R.drawable.logo);
        progressDialog.show();

    }

    /**
     * The listeners stay attached until the view is destroyed or setValue() runs again. They fire
     * once with the current data and again on every later change.
     */
    private void setValue() {


        // Without removing them first, the old listeners would keep firing alongside the new ones
        // and set the same views twice on each change.
        if(profileListener != null){
            databaseReference.removeEventListener(profileListener);
            databaseReference_image.removeEventListener(imageListener);
        }
        profileListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {

                // no profile has been saved yet
                if(dataSnapshot.getValue() == null){
                    return;
                }
                // getValue() is called on each child directly. save() writes all five keys, so a
                // node it wrote has every one of them.
                String fullnames=dataSnapshot.child("FULL_NAME").getValue().toString().trim();
                String userNames=dataSnapshot.child("USER_NAME").getValue().toString();
                String emails=dataSnapshot.child("EMAIL").getValue().toString();
                String domains=dataSnapshot.child("DOMAIN").getValue().toString();
                String statuses=dataSnapshot.child("STATUS").getValue().toString();

                // This runs on every change to the node, so text typed but not yet saved is
                // overwritten when the stored profile changes.
                Full_Name.setText(fullnames);
                User_Name.setText(userNames);
                user_email.setText(emails);
                user_Domain.setText(domains);
                user_status.setText(statuses);




            }

            @Override
            public void onCancelled( DatabaseError databaseError) {

            }
        });
        if(databaseReference_image.getKey() != null){

        imageListener = databaseReference_image.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // no image has been uploaded yet
                if(dataSnapshot.child("profile_image_link").getValue() == null){
                    return;
                }
                final String ProfileImage=dataSnapshot.child("profile_image_link").getValue().toString();
                // Picasso fetches the URL in the background and sets the bitmap into the round
                // image view.
                Picasso.with(getContext()).load(ProfileImage).into(profile_image);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });}

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops callbacks from writing into views that are gone once the fragment's
        // view is destroyed.
        databaseReference.removeEventListener(profileListener);
        databaseReference_image.removeEventListener(imageListener);
    }



}
