/*
 * Shows an information screen built from the application's configuration: social media entries and
 * files become tappable rows, and fixed rows lead to the imprint, contact form, terms page and a
 * share action. onCreate binds views, copies both lists from the configuration and fills each
 * section, hiding a section whose list is empty. Each row carries its list index as a view tag,
 * read back by one shared listener per section to find its model. Social links prefer the native
 * app and fall back to the browser.
 */
package ch.ktf.ktf17.activities.info;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.activities.web.WebActivity;
import ch.ktf.ktf17.models.ConfigModel;
import ch.ktf.ktf17.models.feeds.FeedType;
import ch.ktf.ktf17.models.feeds.SocialMediaModel;
import ch.ktf.ktf17.models.info.FileModel;
import ch.ktf.ktf17.utils.AppContext;

import java.util.List;

public class InfoActivity extends BaseActionbarActivity {

    /**
     * Appended after the share message text, separated by one space.
     */
    private static final String SHARE_URL = "https://play.google.com/store/apps/details?id=ch.ktf.ktf17";

    @Bind(R.id.infoSocialMediaContainer) RelativeLayout socialMediaContainer;
    @Bind(R.id.infoFileContainer) RelativeLayout filesContainer;
    @Bind(R.id.infoSocialMediaElementsContainer) LinearLayout socialMediaElementsContainer;
    @Bind(R.id.infoFileElementsContainer) LinearLayout filesElementsContainer;
    @Bind(R.id.infoAppVersion) TextView appVersion;

    /**
     * Set once in onCreate; row tags are indexes into these lists, so they must keep their order
     * after the rows are built.
     */
    private List<SocialMediaModel> socialMedias;
    private List<FileModel> files;

    private View.OnClickListener onSocialMediaClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the boxed int index set in fillSocialMediaContainer, unboxed by the cast;
            // a tap on the third row gives position 2.
            int position = (int)view.getTag();
            SocialMediaModel model = socialMedias.get(position);
            // Types other than the three with native-app handling open the model url in the
            // browser.
            if(model.getSocialMediaType() == FeedType.Facebook) {
                openFacebook(model.getUrl());
            } else if(model.getSocialMediaType() == FeedType.Twitter) {
                openTwitter(model.getUser(), model.getUrl());
            } else if(model.getSocialMediaType() == FeedType.Instagram) {
                openInstagram(model.getUrl());
            } else {
                openInBrowser(model.getUrl());
            }
        }
    };

    private View.OnClickListener onFileClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int)view.getTag();
            FileModel model = files.get(position);
            Intent intent = new Intent(InfoActivity.this, WebActivity.class);
            intent.putExtra(WebActivity.WEB_TITLE_KEY, model.getTitle());
            // Non-empty HTML content takes precedence over the url; WebActivity receives exactly
            // one of the two content keys, plus the title.
            if(!model.getHtmlContent().equals("")) {
                intent.putExtra(WebActivity.WEB_HTML_KEY, model.getHtmlContent());
            } else {
                intent.putExtra(WebActivity.WEB_URL_KEY, model.getUrl());
            }
            startActivity(intent);
            // The custom animations apply to the screen just started, so this call has to follow
            // startActivity.
            overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
        }
    };

    @Override
    protected String getScreenName() {
        return getString(R.string.google_analytics_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(this);

        // The cast relies on the application object being an AppContext.
        AppContext applicationContext = (AppContext) getApplicationContext();
        ConfigModel configuration = applicationContext.getConfiguration();
        socialMedias = configuration.getSocialMedias();
        files = configuration.getFileList();

        // These run after both lists are set, since the fill methods index into them.
        fillSocialMediaContainer();
        fillFilesContainer();
        fillAppVersion();
    }

    @OnClick(R.id.infoImprintContainer)
    public void onImprintClick(View view) {
        trackClickEvent(getString(R.string.info_general_imprint));
        Intent intent = new Intent(this, ImprintActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.infoContactContainer)
    public void onContactClick(View view) {
        trackClickEvent(getString(R.string.info_general_contact));
        Intent intent = new Intent(this, ContactActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_open_enter, R.anim.trans_open_exit);
    }

    @OnClick(R.id.infoAgbContainer)
    public void onAgbClick(View view) {
        // Unlike the other fixed rows, this one records no click event before leaving the screen.
        openInBrowser(getString(R.string.config_agb_url));
    }

    @OnClick(R.id.infoShareBtnContainer)
    public void onShareClick(View view) {
        trackClickEvent(getString(R.string.info_share_link));
        // No chooser wraps the intent, so the system resolves or asks for a target app as for any
        // plain send action.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.info_share_message) + " " + SHARE_URL);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void fillSocialMediaContainer() {
        // An empty list hides the whole section container instead of showing an empty block.
        if(socialMedias.isEmpty()) {
            socialMediaContainer.setVisibility(View.GONE);
        } else {
            for(int i = 0; i < socialMedias.size(); i++) {
                SocialMediaModel item = socialMedias.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.row_info, null, false);
                // This index is what onSocialMediaClick reads back to pick the model.
                view.setTag(i);

                TextView text = (TextView) view.findViewById(R.id.infoText);
                text.setText(item.getName());
                // Only the last row hides its separator; with three entries, i is 2 on the final
                // pass and that row ends the list without a line.
                if(i == socialMedias.size()-1) {
                    View separator = view.findViewById(R.id.infoSeparator);
                    separator.setVisibility(View.GONE);
                }
                view.setOnClickListener(onSocialMediaClick);
                socialMediaElementsContainer.addView(view);
            }
            socialMediaContainer.setVisibility(View.VISIBLE);
        }
    }

    private void fillFilesContainer() {
        if(files.isEmpty()) {
            filesContainer.setVisibility(View.GONE);
        } else {
            for(int i = 0; i < files.size(); i++) {
                FileModel item = files.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.row_info, null, false);
                // File rows are indexed the same way for onFileClick but keep every separator, the
                // last one included.
                view.setTag(i);
                TextView text = (TextView) view.findViewById(R.id.infoText);
                text.setText(item.getTitle());
                view.setOnClickListener(onFileClick);
                filesElementsContainer.addView(view);
            }
            filesContainer.setVisibility(View.VISIBLE);
        }
    }

    private void fillAppVersion() {
        String appDebugSuffix = "";

        // Reads the private preference file under the key MainActivity defines; a missing entry
        // counts as false, leaving the suffix empty.
        SharedPreferences sharedPref = getSharedPreferences("ch.ktf.ktf17", MODE_PRIVATE);
        boolean debugMode = sharedPref.getBoolean(MainActivity.DEBUG_PREF_KEY, false);
        if(debugMode) {
            appDebugSuffix = "DEBUG";
        }

        // If the package lookup fails, the version text stays as the layout defines it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The version name and the suffix fill the string's two format arguments; with debug
            // mode on the second one is DEBUG, otherwise empty.
            appVersion.setText(getString(R.string.info_app_version, version, appDebugSuffix));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /****************/
    /* Open Intents */
    /****************/

    private void openFacebook(String url) {
        // Each social handler tracks its click first, then checks whether the native app's package
        // is installed.
        trackClickEvent(getString(R.string.info_social_media_facebook));
        try {
            ApplicationInfo applicationInfo =
                    getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            // An installed but disabled app falls back to the browser just like a missing one,
            // which the catch below handles.
            if(applicationInfo.enabled){
                // The native app opens a fixed page id; the model url is only used for the browser
                // fallback.
                Uri uri = Uri.parse("fb://page/123456789012345");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                //app not enabled
                openInBrowser(url);
            }
        } catch (PackageManager.NameNotFoundException e) {
            //app not found
            openInBrowser(url);
        }
    }

    private void openTwitter(String userid, String url) {
        trackClickEvent(getString(R.string.info_social_media_twitter));
        try {
            ApplicationInfo applicationInfo =
                    getPackageManager().getApplicationInfo("com.twitter.android", 0);
            if(applicationInfo.enabled){
                // The native app is addressed by the model's user value, while the url again
                // serves only the fallback.
                Uri uri = Uri.parse("twitter://user?user_id=" + userid);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                //app not enabled
                openInBrowser(url);
            }
        } catch (PackageManager.NameNotFoundException e) {
            //app not found
            openInBrowser(url);
        }
    }

    private void openInstagram(String url) {
        trackClickEvent(getString(R.string.info_social_media_instagram));
        try {
            ApplicationInfo applicationInfo =
                    getPackageManager().getApplicationInfo("com.instagram.android", 0);
            if(applicationInfo.enabled){
                // The account name is the last path segment of the url; split drops trailing empty
                // parts, so a url ending in /name/ still yields name.
                String[] urlParts = url.split("/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://instagram.com/_u/" + urlParts[urlParts.length-1]));
                // Restricting the intent to the app's package keeps the profile address from being
                // offered to other viewers.
                intent.setPackage("com.instagram.android");
                startActivity(intent);
            } else {
                //app not enabled
                openInBrowser(url);
            }
        } catch (PackageManager.NameNotFoundException e) {
            //app not found
            openInBrowser(url);
        }
    }

    private void openInBrowser(String url) {
        // Any app that handles viewing this url may take the intent.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}
