// Stand-in for Google Plus API (not the real library): people and account name from the connected device account.
package com.google.android.gms.plus;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Object API = new Object();
    public static final String SCOPE_PLUS_PROFILE = "plus.me";
    public static final String SCOPE_PLUS_LOGIN = "plus.login";
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    public static final class People {
        /**
         * Ignores both arguments and posts an empty result, whereas Google Plus loads the visible
         * people.
         */
        public Pending loadVisible(GoogleApiClient client, String pageToken) {
            return new Pending();
        }

        /**
         * The display name is the part of the account email before '@', not a profile name.
         */
        public Person getCurrentPerson(GoogleApiClient client) {
            String name = client.getAccountName();
            if (name == null) return null;
            int at = name.indexOf('@');
            return new Person(at < 0 ? name : name.substring(0, at));
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }

    public static final class Pending {
        public void setResultCallback(ResultCallback<? super Result> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(new Result() {}));
        }
    }
}
