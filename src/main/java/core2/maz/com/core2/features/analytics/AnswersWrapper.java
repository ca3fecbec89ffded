/*
 * Logs a Crashlytics Answers share event for a feed item, using its title, type and identifier as
 * content name, type and id.
 */
package core2.maz.com.core2.features.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;

import core2.maz.com.core2.data.model.Menu;

public class AnswersWrapper {

    public static void logShareEvent(Menu menu) {
        Answers.getInstance().logShare(new ShareEvent()
                .putContentName(menu.getTitle())
                .putContentType(menu.getType())
                .putContentId(menu.getIdentifier()));
    }
}
