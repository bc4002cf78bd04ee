/*
 * Keeps one process-wide instance that builds an AccountManager, a NewsletterManager and a
 * MusicManager from the first Context it receives and hands them out, and it caches a header
 * string that every getInstance call refreshes.
 */
package today.tokyotime.khmusicpro.data;

import android.content.Context;

import today.tokyotime.khmusicpro.utils.AppUtil;

public class DataManager {

    private static DataManager mInstance;
    private Context mContext;
    protected static String header = "";
    private AccountManager mAccountManager;
    private NewsletterManager newsletterManager;
    private MusicManager mMusicManager;

    /**
     * The subclass constructors call this implicitly; it leaves the manager fields null, so a
     * subclass instance builds no nested managers.
     */
    public DataManager() {
    }

    private DataManager(Context context) {
        mContext = context;
        mAccountManager = new AccountManager(mContext);
        newsletterManager = new NewsletterManager(mContext);
        mMusicManager = new MusicManager(mContext);
    }

    /**
     * Synchronized on the class, so concurrent first calls create a single instance. Later calls
     * only refresh header and ignore their context otherwise.
     */
    public static synchronized DataManager getInstance(Context context) {
        header = AppUtil.getHeader(context);
        if (mInstance == null)
            mInstance = new DataManager(context);
        return mInstance;
    }

    public static String getHeader() {
        return header;
    }

    /**
     * Drops the static instance so the next getInstance builds fresh managers with its own
     * context.
     */
    public void reset() {
        mInstance = null;
    }


    public AccountManager getAccountManager() {
        return mAccountManager;
    }

    public NewsletterManager getNewsletterManager() {
        return newsletterManager;
    }

    public MusicManager getMusicManager() {
        return mMusicManager;
    }
}
