/*
 * Lists every story under story_uploads and lets the signed-in user toggle heart, thumb and smile
 * reactions on each one. A reaction is stored as heart/<storyKey>/<uid> (and likewise under thumb
 * and smile), so a user holds at most one of each kind per story, and a story's count is the
 * number of children under its key. onCreateView sets up the references, the layout manager and
 * the upload button. onStart builds a FirebaseRecyclerAdapter whose populateViewHolder binds each
 * row's text, image, live icon and count listeners, and its tap handlers. storyviewHolder owns
 * each row's six listeners, and release detaches them whenever a row is rebound or recycled.
 */
package r.a.t.s.advertisers.Stories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import r.a.t.s.advertisers.R;

public class stories extends Fragment {


    private FloatingActionButton add_story;
    private RecyclerView story_recycler;
    /**
     * databaseReference feeds the adapter; the other three are the reaction roots that the tap
     * handlers read and write.
     */
    private DatabaseReference databaseReference,databaseReference_heart,databaseReference_thumb,databaseReference_smile;
    private FirebaseAuth mAuth;

    /**
     * One-shot flags. A tap sets one to true, and only the next data callback acts on it and
     * clears it. Without the flag, a second tap made before that callback would toggle the
     * reaction back.
     */
    private Boolean heart_process = false;
    private Boolean thumb_process = false;
    private Boolean smile_process = false;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stories, container, false);

        add_story = view.findViewById(R.id.add_story);

        mAuth = FirebaseAuth.getInstance();

        databaseReference = FirebaseDatabase.getInstance().getReference().child("story_uploads");
        databaseReference_heart = FirebaseDatabase.getInstance().getReference().child("heart");
        databaseReference_thumb = FirebaseDatabase.getInstance().getReference().child("thumb");
        databaseReference_smile = FirebaseDatabase.getInstance().getReference().child("smile");

        // keepSynced keeps the local copy of these roots up to date even while no listener is
        // attached to them.
        databaseReference_heart.keepSynced(true);
        databaseReference_smile.keepSynced(true);
        databaseReference_smile.keepSynced(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        // Together these put the last adapter position at the top. Push keys sort by creation
        // time, so the newest story appears first.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);


        add_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opens the upload screen; after a successful upload that screen goes to
                // Home_page.
                Intent intent = new Intent(getContext(),story_upload.class);
                startActivity(intent);

            }
        });

        story_recycler = view.findViewById(R.id.recycler_view_stories);
        story_recycler.setHasFixedSize(true);
        story_recycler.setLayoutManager(mLayoutManager);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The adapter is built here rather than in onCreateView because onStop discards it, so
        // each start gets a fresh adapter listening to story_uploads and mapping each child to a
        // story_model.
        FirebaseRecyclerAdapter<story_model, storyviewHolder> firebaserecyclerAdapter = new FirebaseRecyclerAdapter<story_model, storyviewHolder>(story_model.class, R.layout.story_list, storyviewHolder.class, databaseReference) {
            @Override
            protected void populateViewHolder(final storyviewHolder viewHolder, final story_model model, int position) {


                // The push key of this row's story, captured final so the tap handlers and
                // listeners created in this binding all use the key of the story now shown.
                final String story_key = getRef(position).getKey();







                // A reused holder still carries listeners for the story it showed before; without
                // this release, that story's updates would overwrite this row's icons and counts.
                // On a holder's first bind the listener fields are null and release does nothing.
                viewHolder.release();
                viewHolder.setusername(model.getUsername());
                viewHolder.setStory(model.getStory());
                viewHolder.setImage(getContext(), model.getProfile_image());

                // The set calls switch each icon between plain and coloured, depending on whether
                // the current user has reacted. The Count calls show how many users reacted. All
                // of them keep listening until the row is rebound or recycled, so the row follows
                // later changes.
                viewHolder.setHeart(story_key);
                viewHolder.setThumb(story_key);
                viewHolder.setSmile(story_key);

                viewHolder.HeartCount(story_key);
                viewHolder.ThumbCount(story_key);
                viewHolder.SmileCount(story_key);

                // Tapping the story text opens see_story, which reads the key from the "StoryID"
                // extra.
                viewHolder.story.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getContext(),see_story.class);
                        intent.putExtra("StoryID",story_key);
                        startActivity(intent);

                    }
                });




                viewHolder.heart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The flag is set before the listener is attached. That way its one
                        // callback, which delivers the current heart data, performs the toggle.
                        heart_process = true;
                        // Reads the whole heart root once. For story key k and user u, heart/k/u
                        // is removed if it exists and set to "Heart" if not; the row's live
                        // listeners then update the icon and the count.
                        databaseReference_heart.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if(heart_process) {

                                    // The uid is read at callback time, so the user must still be
                                    // signed in, or getCurrentUser returns null and this line
                                    // throws.
                                    if(dataSnapshot.child(story_key).hasChild(mAuth.getCurrentUser().getUid()))
                                    {
                                        databaseReference_heart.child(story_key).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        // Clearing the flag stops the callback of a second tap,
                                        // made before this one arrived, from toggling it back.
                                        heart_process = false;
                                    }

                                    else
                                    {
                                        // The stored string is only a marker: icons and counts
                                        // depend only on whether the uid child exists.
                                        databaseReference_heart.child(story_key).child(mAuth.getCurrentUser().getUid()).setValue("Heart");
                                        heart_process = false;
                                    }

                                }


                            }

                            // Empty: a cancelled read leaves heart_process true and nothing is
                            // written.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });

                viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same toggle as the heart, under thumb/<key>/<uid> with the marker
                        // "Thumb" and its own flag.
                        thumb_process = true;
                        databaseReference_thumb.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if(thumb_process) {

                                    if(dataSnapshot.child(story_key).hasChild(mAuth.getCurrentUser().getUid()))
                                    {
                                        databaseReference_thumb.child(story_key).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        thumb_process = false;
                                    }

                                    else
                                    {
                                        databaseReference_thumb.child(story_key).child(mAuth.getCurrentUser().getUid()).setValue("Thumb");
                                        thumb_process = false;
                                    }

                                }


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });

                viewHolder.smile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same toggle again, under smile/<key>/<uid> with the marker "Smile".
                        smile_process = true;
                        databaseReference_smile.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if(smile_process) {

                                    if(dataSnapshot.child(story_key).hasChild(mAuth.getCurrentUser().getUid()))
                                    {
                                        databaseReference_smile.child(story_key).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        smile_process = false;
                                    }

                                    else
                                    {
                                        databaseReference_smile.child(story_key).child(mAuth.getCurrentUser().getUid()).setValue("Smile");
                                        smile_process = false;
                                    }

                                }


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });




            }

            @Override
            public void onViewRecycled(storyviewHolder viewHolder) {
                // RecyclerView calls this when a row scrolls away into the reuse pool, so a row
                // that is off screen stops receiving reaction updates.
                viewHolder.release();
            }
        };

        story_recycler.setAdapter(firebaserecyclerAdapter);

    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter stops listening to story_uploads, and dropping it recycles the rows, which
        // detaches their reaction listeners. onStart builds a new one.
        ((FirebaseRecyclerAdapter) story_recycler.getAdapter()).cleanup();
        story_recycler.setAdapter(null);
    }


    /**
     * The adapter creates this holder from the class and a View, so it stays a public static class
     * with a public constructor taking a View. It holds the row's views and its own references to
     * the three reaction roots; each set and Count method attaches one value listener to a whole
     * root and keeps it in a field so that release can remove it.
     */
    public static class storyviewHolder  extends RecyclerView.ViewHolder{

        View mview;
        private CircleImageView story_profile_image;
        private TextView story;
        private FirebaseAuth mauth;
        private TextView story_username;

        private ImageView heart,smile,thumb;
        private TextView heart_count,smile_count,thumb_count;

        private DatabaseReference mHeart,mSmile,mThumb;
        /**
         * Each field holds only the most recent listener of its kind; attaching a new one without
         * release first would leave the old one attached with no way to remove it.
         */
        private ValueEventListener heartListener,thumbListener,smileListener,heartCountListener,thumbCountListener,smileCountListener;

        public storyviewHolder(View itemView) {
            super(itemView);

            mview = itemView;

            story_profile_image = mview.findViewById(R.id.imageView_story);
            story = mview.findViewById(R.id.story_list_story);
            mauth = FirebaseAuth.getInstance();

            //username
            story_username = mview.findViewById(R.id.story_list_username);

            //button
            smile = mview.findViewById(R.id.story_smile_btn);
            heart = mview.findViewById(R.id.story_like_btn);
            thumb = mview.findViewById(R.id.story_thumbs_up_btn);

            //button count
            heart_count = mview.findViewById(R.id.story_like_btn_count);
            smile_count = mview.findViewById(R.id.story_smile_btn_count);
            thumb_count = mview.findViewById(R.id.story_thumbs_up_btn_count);

            // The listeners are added on these references, and release removes them through the
            // same references, so the paths match.
            mHeart = FirebaseDatabase.getInstance().getReference().child("heart");
            mSmile = FirebaseDatabase.getInstance().getReference().child("smile");
            mThumb = FirebaseDatabase.getInstance().getReference().child("thumb");

            mHeart.keepSynced(true);
            mSmile.keepSynced(true);
            mThumb.keepSynced(true);



        }

        public void setusername(String usernames)
        {
            TextView user_n = mview.findViewById(R.id.story_list_username);
            user_n.setText(usernames);


        }


        public void setStory(String stories)
        {

            TextView story = mview.findViewById(R.id.story_list_story);

            story.setText(stories);

        }


        /**
         * The context passed in is the fragment's; Picasso loads the URL asynchronously into the
         * row's circular view.
         */
        public void setImage(Context ctx, String image){

            CircleImageView postImage_story = mview.findViewById(R.id.imageView_story);
            Picasso.with(ctx).load(image).into(postImage_story);


        }

        public void setHeart(final String storyKey)
        {

            // Listens to the whole heart root, so it fires when anyone reacts to any story, and
            // each time re-checks only storyKey/uid. If another user hearts story B, this row for
            // story A gets a callback and its icon stays unchanged.
            heartListener = mHeart.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(dataSnapshot.child(storyKey).hasChild(mauth.getCurrentUser().getUid()))
                    {

                        heart.setImageResource(R.drawable.ic_likes_colored);

                    }

                    else
                    {
                        heart.setImageResource(R.drawable.ic_likes);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }


        public void setThumb(final String storyKeys)
        {

            thumbListener = mThumb.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(dataSnapshot.child(storyKeys).hasChild(mauth.getCurrentUser().getUid()))
                    {

                        thumb.setImageResource(R.drawable.ic_thumbs_colored);

                    }

                    else
                    {
                        thumb.setImageResource(R.drawable.ic_thumbs_up);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }


        public void setSmile(final String storyskey)
        {

            smileListener = mSmile.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(dataSnapshot.child(storyskey).hasChild(mauth.getCurrentUser().getUid()))
                    {

                        smile.setImageResource(R.drawable.ic_smile_colored);

                    }

                    else
                    {
                        smile.setImageResource(R.drawable.ic_smile);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }

        /** Detaches the listeners of the story that this row showed, before it shows another or none. */
        void release()
        {
            // Checking only heartListener is enough because populateViewHolder sets all six fields
            // in one bind: either the holder was never bound and all six are null, or all six are
            // set.
            if(heartListener != null)
            {
                mHeart.removeEventListener(heartListener);
                mThumb.removeEventListener(thumbListener);
                mSmile.removeEventListener(smileListener);
                mHeart.removeEventListener(heartCountListener);
                mThumb.removeEventListener(thumbCountListener);
                mSmile.removeEventListener(smileCountListener);
            }
        }

        //count

        public void HeartCount(final String storyKey)
        {

            heartCountListener = mHeart.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // getChildrenCount counts the uids under this story, one per reacting user.
                    // Two users give "2", and a missing node gives 0. ThumbCount and SmileCount
                    // work the same way.
                    long counts = dataSnapshot.child(storyKey).getChildrenCount();
                    heart_count.setText(Long.toString(counts));


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        public void ThumbCount(final String storyKey)
        {

            thumbCountListener = mThumb.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    long counts = dataSnapshot.child(storyKey).getChildrenCount();
                    thumb_count.setText(Long.toString(counts));


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }


        public void SmileCount(final String storyKey)
        {

            smileCountListener = mSmile.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    long counts = dataSnapshot.child(storyKey).getChildrenCount();
                    smile_count.setText(Long.toString(counts));


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }








    }



}
