/*
 * Lets the user pick and crop a square image, then uploads it to Firebase Storage, builds and
 * uploads a small JPEG thumbnail, and writes a post under Uploads with title, description, both
 * download links, UID and the username stored in USER_INFO. onCreate binds the views and calls
 * clicks, which wires Next, Pause, Cancel and, through onClicks and fileselector, the select
 * button. onActivityResult installs the Finish listener after a successful crop, and Uploadfile
 * then chains the asynchronous steps, each starting in the previous step's success callback.
 * mstorageTask, dialog and databaseReference are fields shared between these callbacks and the
 * button listeners.
 */
package r.a.t.s.advertisers.Upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.intrusoft.squint.DiagonalView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class Upload extends AppCompatActivity {
    private TextView filename;
    private TextView category;
    private TextView file_uploading;
    private TextView progress_number;
    private EditText Description;
    private EditText title;
    private LinearLayout linearLayout;
    private LinearLayout linearLayoutB;
    private AnimationDrawable animationDrawable;
    private DiagonalView diagonalView;
    private StorageReference mStorageRef;
    private ProgressBar progressBar;
    private Button cancel;
    private Button pause;
    private Button select_file;
    private Button Next;
    private Button Finish;
    /**
     * Root of the realtime database; it is assigned only inside the thumbnail success callback,
     * not in onCreate.
     */
    private DatabaseReference databaseReference;
    /**
     * Holds the main image upload started by Uploadfile; Pause and Cancel act on it and return
     * early while it is still null.
     */
    private StorageTask mstorageTask;
    private static final int FILE_SELECT_CODE = 1;
    private FirebaseAuth mAuth;
    private ImageView imageView;
    private Activity activity;
    private ProgressDialog dialog;
    /**
     * Thumbnail bitmap built after the main upload succeeds, limited by setMaxWidth and
     * setMaxHeight to 100 pixels.
     */
    private Bitmap compressedImageFile;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        title=findViewById(R.id.upload_title);
        Description=findViewById(R.id.upload_Description);
        category=findViewById(R.id.upload_Category);
        filename=findViewById(R.id.upload_FileNme);
        progress_number=findViewById(R.id.upload_number_progress);
        cancel=findViewById(R.id.upload_cancel_button);
        pause=findViewById(R.id.upload_pause_button);
        select_file=findViewById(R.id.activity_upload_choose_File);
        progressBar=findViewById(R.id.upload_progress);
        linearLayout=findViewById(R.id.upload_Linear_layout);
        Finish=findViewById(R.id.Finish_uploading);
        mStorageRef= FirebaseStorage.getInstance().getReference();
        Next=findViewById(R.id.upload_next);
        mAuth=FirebaseAuth.getInstance();
        linearLayoutB=findViewById(R.id.linear_layout_upload);
        imageView=findViewById(R.id.image_view_upload);
        activity=Upload.this;
        // One dialog is created here and reused by every upload; Uploadfile sets its text and
        // shows it.
        dialog=new ProgressDialog(this);


        // Must run after every view above is bound, because the listeners it installs use these
        // fields.
        clicks();



    }

    private void onClicks() {

        fileselector();

    }





    private void fileselector() {



        select_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start picker to get image for cropping and then use the image in cropping activity

                Intent intent=CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(2, 2)
                        .getIntent(Upload.this);
                // The crop screen returns its result to onActivityResult under this same request
                // code; the 2 by 2 aspect ratio keeps the crop square.
                startActivityForResult(intent,CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);


            }



        });

    }


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        //handle the results once the cropping has been done

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE  ){

            // The Finish listener below is set, and Finish becomes visible, only when the crop
            // returned RESULT_OK.
            CropImage.ActivityResult result=CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK ){
                Uri fileuri=result.getUri();
                // Shows the cropped image as a preview before anything is uploaded.
                imageView.setImageURI(fileuri);
                Finish.setVisibility(View.VISIBLE);
                // The listener captures this crop result, and each new successful crop replaces
                // it, so Finish always uploads the most recent image that was cropped.
                Finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageView==null) {
                            Toast.makeText(activity, "Before uploading  , please select an image", Toast.LENGTH_SHORT).show();

                        }
                        else {
                            // Passes the whole crop result; Uploadfile reads the cropped image's
                            // Uri from it.
                            Uploadfile(result);

                        }



                    }
                });
            }

        }

    }


    /**
     * Moves from the text step to the file step; the hidden title and description still keep their
     * text, which is read only later, in the thumbnail success callback.
     */
    private void visibility(){

        title.setVisibility(View.INVISIBLE);
        Description.setVisibility(View.INVISIBLE);
        Next.setVisibility(View.INVISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        select_file.setVisibility(View.VISIBLE);




    }  // making some views visible and others invisible in one Function

    private void getUserName(){

        DatabaseReference user_ref = databaseReference.child("USER_INFO");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String USERNAME = dataSnapshot.child("USER_NAME").getValue().toString();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });





    }

    /**
     * Each listener is installed once; Pause and Cancel depend on mstorageTask, which exists only
     * after Finish starts an upload.
     */
    private void clicks(){

        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visibility();
            }
        });




        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before Finish there is no upload to pause.
                if (mstorageTask == null) return;
                // The button label holds the state, so the comparison needs the exact text
                // "Pause": the first press pauses and shows Resume, the next resumes and shows
                // Pause again.
                if (pause.getText().toString().equals("Pause")){
                    mstorageTask.pause();
                    pause.setText("Resume");
                }
                else
                {
                    mstorageTask.resume();
                    pause.setText("Pause");
                }

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mstorageTask == null) return;
                mstorageTask.cancel();


            }
        });
        onClicks();

    }

    /**
     * Works in order: find a display name, show the dialog, upload the image, compress and upload
     * a thumbnail, read the user's name, then write the post; any failure along the way shows
     * "failed" and dismisses the dialog.
     */
    private void Uploadfile(final CropImageView.CropResult result){
        final Uri fileuri=result.getUri();


        final String stringuri=fileuri.toString();
        // This File is used only for file URIs, where getName returns the last path segment as the
        // display name.
        File myfile=new File(stringuri);
        String displayname=null;
        // Content URIs get their name from the content resolver's DISPLAY_NAME column; any other
        // scheme leaves displayname null.
        if (stringuri.startsWith("content://"))
        {
            Cursor cursor=null;
            try {
                cursor= this.getContentResolver().query(fileuri,null,null,null,null);
                // An empty cursor makes moveToFirst return false, so displayname stays null.
                if (cursor!=null && cursor.moveToFirst()){
                    displayname=cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }

            }finally {
                // Runs in finally, so the cursor is closed even if reading the column throws.
                if (cursor!=null) {
                    cursor.close();
                }
            }
        }  // to get the name of the file choosen
        else if (stringuri.startsWith("file://"))
        {

            displayname=myfile.getName();
        }
        filename.setText(displayname);
        dialog.setMessage("Uploading...");
        dialog.setTitle("Writers World");
        dialog.setIcon(R.drawable.logo);
        // Touching outside does not close the dialog. It is dismissed when the final username write
        // completes or when a step before it fails.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The object name is the URI's last segment plus ".jpg", so a segment named crop.png is
        // stored as Videos/crop.png.jpg; the thumbnail later reuses the same name under
        // Videos/thumbs.
        StorageReference filepath=mStorageRef.child("Videos/").child(fileuri.getLastPathSegment()+".jpg");
        // The task is kept in mstorageTask so Pause and Cancel can reach it while the listeners
        // below run.
        mstorageTask= filepath.putFile(fileuri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                       // Captured as final so the database write two callbacks later can still use
                       // it.
                       final Uri downloadUrl= taskSnapshot.getDownloadUrl();

                        // Reads the cropped image again from the local path of its URI to make the
                        // thumbnail.
                        File newImageFile=new File(fileuri.getPath());
                        try {
                            compressedImageFile= new Compressor(Upload.this)
                                    .setMaxHeight(100)
                                    .setMaxWidth(100)
                                    .setQuality(10)
                                    .compressToBitmap(newImageFile);

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Upload.this,"failed",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            // Returning here stops the chain: the full image stays in storage, but
                            // no thumbnail or post is written.
                            return;
                        }
                        ByteArrayOutputStream baos=new ByteArrayOutputStream();
                        // Re-encodes the already reduced bitmap as JPEG at quality 100 into
                        // memory; the size reduction came from the 100-pixel limits and quality 10
                        // above.
                        compressedImageFile.compress(Bitmap.CompressFormat.JPEG,100,baos);
                        final byte[] thumbdata=baos.toByteArray();

                        UploadTask thumbUpload=mStorageRef.child("Videos/thumbs").child(fileuri.getLastPathSegment()+".jpg").putBytes(thumbdata);

                        thumbUpload.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                final Uri thumb_uri=taskSnapshot.getDownloadUrl();
                                // databaseReference is first set here.
                                databaseReference= FirebaseDatabase.getInstance().getReference();
                                // The title and description are read at this point, after both
                                // uploads finish, not when Next was pressed.
                                final String tit=title.getText().toString().trim();
                                final String Descriptions=Description.getText().toString().trim();
                                // push creates a new unique key under Uploads, so each upload adds
                                // its own record and never overwrites an earlier one.
                                final DatabaseReference post= databaseReference.child("Uploads").push();

                                // This listener runs once, with this user's USER_INFO node as it is
                                // now.
                                databaseReference.child("USER_INFO").child(mAuth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        // These five writes are not awaited; only the username
                                        // write below has a completion listener, so the dialog and
                                        // navigation depend on that write alone.
                                        post.child("Title").setValue(tit);
                                        post.child("Description").setValue(Descriptions);
                                        post.child("Download_link").setValue(downloadUrl.toString());
                                        post.child("DownloadThumb").setValue(thumb_uri.toString());
                                        post.child("UID").setValue(mAuth.getCurrentUser().getUid());




                                        // The username is copied from the snapshot of this user's
                                        // USER_INFO node into the post.
                                        post.child("username").setValue(dataSnapshot.child("USER_NAME").getValue().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful())
                                                {

                                                    dialog.dismiss();
                                                    Toast.makeText(Upload.this,"Uploaded Successfully",Toast.LENGTH_SHORT).show();
                                                    // Opens the home page, but this activity is not
                                                    // finished, so it stays on the back stack.
                                                    Intent intent=new Intent(Upload.this,Home_page.class);
                                                    startActivity(intent);

                                                }
                                                else {
                                                    Toast.makeText(Upload.this,"failed",Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();}

                                            }

                                        });


                                    }



                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        Toast.makeText(Upload.this,"failed",Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();

                                    }
                                });




                            }
                        }) .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // A thumbnail upload failure leaves the full image in storage and
                                // writes no post.
                                Toast.makeText(Upload.this,"failed",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });

                    }  //success of uploading the file to storage
                }) .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        Toast.makeText(Upload.this,"failed",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Integer division on longs happens before the conversion to double, so
                        // 3145728 of 4194304 bytes gives 75.
                        double progressN= (100L*taskSnapshot.getBytesTransferred())/taskSnapshot.getTotalByteCount();
                        progressBar.setProgress((int)progressN);
                        // Whole megabytes via integer division, so 3145728 of 4194304 bytes reads
                        // "3/4 MB" and anything under 1 MB shows as 0.
                        String s=(taskSnapshot.getBytesTransferred()/1048576)+"/"+(taskSnapshot.getTotalByteCount()/1048576) +" MB";
                        progress_number.setText(s);

                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
