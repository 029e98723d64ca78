/*
 * Binds the WebActivity layout's progress overlay and web view into the activity's fields, and
 * clears both fields again on unbind.
 */
package ch.ktf.ktf17.activities.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import ch.ktf.ktf17.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
   @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails with the quoted field description when the id is absent, so a
      // layout lacking either view stops binding here.
      view = finder.findRequiredView(source, R.id.webProgressbar, "field 'progressBar'");
      target.progressBar = finder.castView(view, R.id.webProgressbar, "field 'progressBar'");
      view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
      target.webView = finder.castView(view, R.id.webView, "field 'webView'");
   }

   @Override public void unbind(T target) {
      target.progressBar = null;
      target.webView = null;
   }
}
