/*
 * ActiveAndroid model of the stored session, which Gson also fills from the login reply. Only
 * fields with @Column reach the table; types, actions and version live only in memory. setLogin
 * replaces the table's contents, and getLoginData caches the stored row on the application object.
 */
package com.elriren.broker.core.models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.elriren.broker.core.ElrirenBrokerApplication;

import java.util.List;

@Table(name = "Login")
public class Login extends Model {

    public final static String TAG = Login.class.getName();

    /**
     * Keys for the login request parameters.
     */
    public final static String PARAM_USERNAME = "username";
    public final static String PARAM_PASSWORD = "password";
    public final static String PARAM_APPVERSION = "app_version";
    public final static String PARAM_SOVERSION = "so_versions";
    public final static String PARAM_UUID = "uuid";
    public final static String PARAM_LANG = "lang";
    public final static String PARAM_SO = "so";

    @Column(name = "token")
    @SerializedName("token")
    public String token;

    @Column(name = "userId")
    @SerializedName("idUser")
    public long userId;

    @Column(name = "customerId")
    @SerializedName("idCustomer")
    public long customerId;

    @Column(name = "userName")
    @SerializedName("nameUser")
    public String userName;

    @Column(name = "customerName")
    @SerializedName("nameCustomer")
    public String customerName;

    @Column(name = "country")
    @SerializedName("country")
    public int country;

    @Column(name = "logo")
    @SerializedName("urlLogo")
    public String logo;

    @SerializedName("types")
    public List<Type> types;

    @SerializedName("actions")
    public List<Action> actions;

    @SerializedName("version")
    public Version version;

    public Login() {

    }

    public void setLogin(Login login) {
        // Every row is deleted before the argument is saved, leaving at most one row. This does
        // not update the application's cached loginData.
        new Delete().from(Login.class).execute();
        login.save();
    }

    public static Login getLoginData(Context context) {
        // The application context must be ElrirenBrokerApplication, or the cast throws
        // ClassCastException.
        ElrirenBrokerApplication application = (ElrirenBrokerApplication) context.getApplicationContext();
        // The first row is loaded once and reused. While the cache is still null, every call runs
        // the query again.
        if (application.loginData == null) {
            application.loginData = new Select().
                    from(Login.class).
                    executeSingle();
        }
        return application.loginData;
    }
}
