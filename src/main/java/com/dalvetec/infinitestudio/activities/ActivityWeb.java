package com.dalvetec.infinitestudio.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetec.infinitestudio.databinding.ActivityWebViewBinding;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

/**
 * Shows the page named by the EXTRA_WEBSITE_URL extra. EXTRA_SHOW_BACK_NAVIGATION shows the title
 * cover with its back button; without it the page fills the screen.
 */
public class ActivityWeb extends AppCompatActivity {

    private ActivityWebViewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.init(this);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.background.setBackgroundColor(ThemeManager.getBackgroundColor());

        boolean showBack = getIntent().getBooleanExtra("EXTRA_SHOW_BACK_NAVIGATION", false);
        binding.titleCover.setVisibility(showBack ? View.VISIBLE : View.GONE);
        binding.back.setColorFilter(ThemeManager.getTopBarIconColor());
        UIManager.setPressAction(binding.back);
        binding.back.setOnClickListener(view -> finish());

        // Links open inside this view instead of handing off to a browser.
        binding.webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("EXTRA_WEBSITE_URL");
        if (url != null) binding.webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
