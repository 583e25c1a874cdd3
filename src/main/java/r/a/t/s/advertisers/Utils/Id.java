/*
 * Attaches a key, excluded from database mapping, and returns the same object cast to the caller's
 * type.
 */
package r.a.t.s.advertisers.Utils;

import android.support.annotation.NonNull;

import com.google.firebase.database.Exclude;

public class Id {
    @Exclude
    public String Id;
    public <T extends Id>T withId(@NonNull final String id){
        this.Id= id;
        return (T) this;
    }
}
