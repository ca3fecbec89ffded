/*
 * Builds plain-text and image share intents for feed items and for the app itself, then opens the
 * system chooser. shareItem sends articles straight to shareArticle and everything else to
 * shareFeature. shareFeature first checks lock and metering and shows an alert when sharing is
 * blocked; otherwise it routes "menu" items to shareApp and the rest to shareArticle. Article and
 * image shares use the item's own link only when its parent is shareable, and fall back to the
 * store link (getSharingUrl plus package name) otherwise. Every path that opens a chooser also
 * logs a "Share" analytics event, and the passed Context is cast to Activity, so it must be one.
 */
package core2.maz.com.core2.features.actionitems.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;

public class ShareUtils {

    /**
     * Both branches pass isContent false, so analytics records "Share from Feed"; articles bypass
     * the lock check that shareFeature performs.
     */
    public static void shareItem(Context context, Menu menu, boolean isArticle) {
        if (isArticle)
            shareArticle(menu, context, false);
        else
            shareFeature(menu, context, false);
    }

    public static void shareFeature(Menu menu, Context context, boolean isContent) {
        boolean allowedLocked = true;
        // Sharing is blocked when the item is locked and either metering is absent or metering
        // refuses this identifier; a locked item that metering allows still shares. The context
        // must also be a BaseActivity for this cast.
        if (ActionItemUtils.isLocked((BaseActivity) context, menu) &&
                (!MeteringManager.isMeteringExist() ||
                        !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(allowedLocked,
                                menu.getIdentifier()))) {
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.feed_locked_share_msg), false);
        } else {
            // The comparison ignores case, so a type of "MENU" also shares the app link rather
            // than the item.
            if ("menu".equalsIgnoreCase(menu.getType())) {
                shareApp(context, menu);
            } else {
                shareArticle(menu, context, isContent);
            }
        }
    }

    private static void shareArticle(Menu menu, Context context, boolean isContent) {
        AnswersWrapper.logShareEvent(menu);
        final String shareBody;
        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // preLink is never changed, so EXTRA_TEXT ends up equal to shareBody.
        String preLink = "";

        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        String sharingUrl = getSharingUrl();

        // Example: a shareable parent with a null hpub URL yields the item's source URL, or its
        // content URL when the source is null. A shareable parent with an hpub URL always yields
        // the content URL. A missing or unshareable parent yields the store prefix followed by the
        // package name.
        if (parent != null && parent.isShareable()) {
            shareBody = parent.getHpubUrl() == null ?
                    (menu.getSourceUrl() != null ? menu.getSourceUrl() : menu.getContentUrl()) + "\n\n" : menu.getContentUrl() + "\n\n";

        } else {
            shareBody = sharingUrl + context.getPackageName() + "\n\n";
        }
        GoogleAnalyaticHandler.logEventToGA("Share",
                isContent ? "Share from Content" : "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu));

        sharingIntent.putExtra(Intent.EXTRA_TEXT, preLink + shareBody);
        // The chooser is started for a result with a fixed request code, so the hosting activity
        // receives the result in onActivityResult.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, menu.getTitle());
        ((Activity) context).startActivityForResult(Intent.createChooser(sharingIntent, "Share"), 3241);

    }

    private static void shareApp(Context context, Menu menu) {
        // Any exception, including a ClassCastException when context is not an Activity, is
        // printed and swallowed. Analytics is logged only after the chooser starts.
        try {
            String sharingUrl = getSharingUrl();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.kAppName));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingUrl + context.getPackageName() + "\n\n");
            ((Activity) context).startActivityForResult(Intent.createChooser(sharingIntent, "Share"), 3241);

            GoogleAnalyaticHandler.logEventToGA("Share",
                    "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null menu does nothing. The lock test here comes from purchaseHelper rather than
     * ActionItemUtils, and the shared text is always the store link, never the item URL.
     */
    public static void sharePDF(Menu menu, Activity activity, PurchaseHelper purchaseHelper, boolean isSubscription) {
        if (menu != null) {
            if (!purchaseHelper.isLocked(menu)) {
                Intent sharingIntent;
                sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String sharingUrl = getSharingUrl();

                String shareBody = sharingUrl + activity.getPackageName() + "\n\n";

                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, menu.getTitle());
                // Unlike the other share paths, this one uses startActivity, so no result comes
                // back.
                activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
                GoogleAnalyaticHandler.logEventToGA("Share",
                        isSubscription ? "Share from Content" : "Share from Feed",
                        GoogleAnalyaticHandler.getItemPath(menu));
            } else {
                UiUtil.showAlertDialog(activity, activity.getString(R.string.feed_content_locked_share_msg), false);
            }

        }
    }

    public static void shareImage(Context context, Menu menu) {
        final Uri uri;
        final Intent it;
        // The shared image is the cropped file named "screenshot" that FileManager resolves.
        File tempFile = FileManager.getCropedImageFileName("screenshot");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.torritra.thewriter.provider", tempFile);
        } else {
            uri = Uri.fromFile(tempFile);
        }
        it = new Intent(Intent.ACTION_SEND);
        it.setType("image/*");
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        String sharingUrl = getSharingUrl();

        // The text follows the same parent-shareable rule as shareArticle, alongside the image.
        it.putExtra(Intent.EXTRA_TEXT, parent != null && parent.isShareable() ?
                parent.getHpubUrl() == null ?
                        (menu.getSourceUrl() != null ? menu.getSourceUrl() : menu.getContentUrl()) + "\n\n"
                        : menu.getContentUrl() + "\n\n"
                : sharingUrl + context.getPackageName() + "\n\n");
        it.putExtra(Intent.EXTRA_STREAM, uri);
        it.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.kAppName));
        // Without this read grant the receiving app could not open the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(it, "Share"));
        GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share",
                GoogleAnalyaticHandler.getItemPath(menu));
    }

    /**
     * Returns only the store URL prefix, and callers append the package name. isAmazon picks which
     * store the link points to.
     */
    private static String getSharingUrl() {
        return AppConstants.isAmazon ? "https://www.amazon.com/gp/mas/dl/android?p="
                : "https://play.google.com/store/apps/details?id=";
    }
}
