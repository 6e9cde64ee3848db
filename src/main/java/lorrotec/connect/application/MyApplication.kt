/*
 * Sets up app-wide services when the process starts and keeps a user's isOnline flag in Firebase
 * Realtime Database in step with whether the app is on screen. onCreate configures Realm's default
 * database, creates the TinyDB store, and then registers one lifecycle callback object whose count
 * of started activities decides when to write. The flag is written on the first start, on every
 * resume, and on the stop that brings the count to zero. Each write reads USER_ID and
 * FIREBASE_TOKEN from TinyDB and sets users/<id>/isOnline to the string "true" or "false", using
 * the process-importance check in applicationInForeground.
 */
package lorrotec.connect.application

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.multidex.MultiDex

import com.google.firebase.database.FirebaseDatabase

import io.realm.Realm
import io.realm.RealmConfiguration

import lorrotec.connect.utilities.TinyDB

public class MyApplication : Application() {


    /**
     * Stays null until onCreate assigns it; the callbacks use !! on it, which holds because they
     * are registered only after that assignment.
     */
    var tinyDB: TinyDB? = null
    var userId = ""
    override fun onCreate() {
        super.onCreate()

        // Realm.init has to run before RealmConfiguration.Builder is used, or building the
        // configuration fails.
        Realm.init(this)
        // Schema version 0 with deleteRealmIfMigrationNeeded means a changed model schema wipes
        // the local file instead of migrating it, so stored data is lost on such a change.
        val config = RealmConfiguration.Builder()
            .name("default.realm")
            .schemaVersion(0)
            .deleteRealmIfMigrationNeeded()
            .build()

        // As the default configuration, it lets Realm.getDefaultInstance() open this file without
        // being passed a config.
        Realm.setDefaultConfiguration(config)
        tinyDB = TinyDB(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Counts started but not yet stopped activities. For example, A starts (1), A opens B
            // so B starts (2), then A stops (1); no write happens on that switch.
            private var numRunningActivities = 0
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // new activity created –> will become started soon
            }

            override fun onActivityStarted(activity: Activity) {
                // increment the number of running activities
                numRunningActivities++
                if (numRunningActivities == 1) {
                    // With no stored non-empty USER_ID, nothing is written.
                    if (tinyDB!!.getString("USER_ID") != null && tinyDB!!.getString("USER_ID")!!.length != 0) {
                        // Even when counted as started, the process must also report foreground
                        // importance; otherwise the flag is set to "false".
                        if (applicationInForeground()) {
                            val firebase = FirebaseDatabase.getInstance().getReference("users")
                                .child(tinyDB!!.getString("USER_ID"))

                            // An empty FIREBASE_TOKEN, compared ignoring case, writes "false" even
                            // though the app is in front. isOnline holds the strings "true" and
                            // "false", not booleans.
                            if (tinyDB!!.getString("FIREBASE_TOKEN").equals("", true)) {
                                firebase.child("isOnline").setValue("false")
                            } else {
                                firebase.child("isOnline").setValue("true")
                            }
                        } else {
                            val firebase = FirebaseDatabase.getInstance().getReference("users")
                                .child(tinyDB!!.getString("USER_ID"))
                            firebase.child("isOnline").setValue("false")
                        }
                    }
                }
            }

            // Runs on every resume, not only the first, so returning to any activity rewrites the
            // flag using the same rules as the first start.
            override fun onActivityResumed(activity: Activity) {
                if (tinyDB!!.getString("USER_ID") != null && tinyDB!!.getString("USER_ID")!!.length != 0) {
                    if (applicationInForeground()) {
                        val firebase = FirebaseDatabase.getInstance().getReference("users")
                            .child(tinyDB!!.getString("USER_ID"))

                        if (tinyDB!!.getString("FIREBASE_TOKEN").equals("", true)) {
                            firebase.child("isOnline").setValue("false")
                        } else {
                            firebase.child("isOnline").setValue("true")
                        }
                    } else {
                        val firebase = FirebaseDatabase.getInstance().getReference("users")
                            .child(tinyDB!!.getString("USER_ID"))
                        firebase.child("isOnline").setValue("false")
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                numRunningActivities--
                if (numRunningActivities == 0) {
                    if (tinyDB!!.getString("USER_ID") != null && tinyDB!!.getString("USER_ID")!!.length != 0) {
                        // At zero running activities the app stays in front only while an activity
                        // is recreated for a configuration change; the process importance alone
                        // can still read foreground after the user has left.
                        if (activity.isChangingConfigurations && applicationInForeground()) {
                            val firebase = FirebaseDatabase.getInstance().getReference("users")
                                .child(tinyDB!!.getString("USER_ID"))

                            if (tinyDB!!.getString("FIREBASE_TOKEN").equals("", true)) {
                                firebase.child("isOnline").setValue("false")
                            } else {
                                firebase.child("isOnline").setValue("true")
                            }
                        } else {
                            // Any other stop that reaches zero, such as leaving the app, marks the
                            // user offline whatever the token holds.
                            val firebase = FirebaseDatabase.getInstance().getReference("users")
                                .child(tinyDB!!.getString("USER_ID"))
                            firebase.child("isOnline").setValue("false")
                        }
                    }
                }
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                bundle: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex in attachBaseContext loads the secondary dex files before onCreate
        // runs and needs classes from them.
        MultiDex.install(this)
    }

    /**
     * Looks only at the first entry of getRunningAppProcesses. It returns true only when that
     * entry is this package's process and has IMPORTANCE_FOREGROUND; any other first entry gives
     * false.
     */
    private fun applicationInForeground(): Boolean {
        var isActivityFound = false
        val am =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val services = am.getRunningAppProcesses()
        isActivityFound = services[0].processName.equals(
            packageName,
            ignoreCase = true
        )
        if (isActivityFound) {
            isActivityFound = services[0].importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
        return isActivityFound
    }
}
