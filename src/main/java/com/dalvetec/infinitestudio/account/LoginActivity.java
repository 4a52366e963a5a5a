package com.dalvetec.infinitestudio.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.databinding.LoginBinding;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;

import org.json.JSONObject;

/**
 * Signs in to, or registers, an account on the app's server. A reply holding "user" (the account's
 * user info) signs the app's session in, keeps the user info, and ends the screen with RESULT_OK,
 * the user info and the access scope, so a caller that started the screen without asking for a
 * result finds the user signed in; a reply holding "error" shows that message, and no reply at all
 * tells the user the server cannot be reached.
 *
 * Extras: REGISTER_NEW_USER_KEY opens the registration form, ACCESS_SCOPE_KEY names the scope the
 * login is asked for; without one, the install's own scope is asked for.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String REGISTER_NEW_USER_KEY = "REGISTER_NEW_USER_KEY";
    private static final String ACCESS_SCOPE_KEY = "ACCESS_SCOPE_KEY";
    private static final String USER_INFO_KEY = "USER_INFO_KEY";

    private LoginBinding binding;
    private boolean register;
    private String accessScope;

    /**
     * Opens the login screen for an access scope and gives back what it signed in to.
     */
    public static class LoginUser extends ActivityResultContract<String, LoginUser.Result> {

        public static class Result {
            public final String userInfo;
            public final String accessScope;

            Result(String userInfo, String accessScope) {
                this.userInfo = userInfo;
                this.accessScope = accessScope;
            }
        }

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, String accessScope) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(ACCESS_SCOPE_KEY, accessScope);
            return intent;
        }

        /**
         * Null when the screen was left without signing in.
         */
        @Override
        public Result parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != RESULT_OK || intent == null) return null;
            return new Result(intent.getStringExtra(USER_INFO_KEY), intent.getStringExtra(ACCESS_SCOPE_KEY));
        }
    }

    /**
     * Registers the login request with the owner's result registry when the owner is created, so
     * it must be added as an observer before the owner starts.
     */
    public static class Launcher implements LifecycleEventObserver {

        private final ActivityResultRegistry registry;
        private ActivityResultLauncher<String> launcher;
        private ActivityResultCallback<LoginUser.Result> callback;

        public Launcher(ActivityResultRegistry registry) {
            this.registry = registry;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_CREATE) {
                launcher = registry.register("login_user", owner, new LoginUser(), this::onResult);
            }
        }

        private void onResult(LoginUser.Result result) {
            if (result != null && callback != null) callback.onActivityResult(result);
        }

        /**
         * The callback runs only after a successful login.
         */
        public void loginUser(ActivityResultCallback<LoginUser.Result> callback, String accessScope) {
            this.callback = callback;
            launcher.launch(accessScope);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Strings.init(this);
        ThemeManager.init(this);
        binding = LoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.getRoot().setBackgroundColor(ThemeManager.getBackgroundColor());

        accessScope = getIntent().getStringExtra(ACCESS_SCOPE_KEY);
        if (accessScope == null) {
            accessScope = new UserInfoCache(this).fetchUserAccessScope(InfiniteStudioSession::createAccessScope);
        }
        binding.loginProgress.setVisibility(View.GONE);

        UIManager.setPressAction(binding.loginButton);
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.passwordResetButton.setOnClickListener(this::onPasswordResetClicked);
        binding.btnLinkToRegisterScreen.setOnClickListener(v -> showForm(!register));
        showForm(getIntent().getBooleanExtra(REGISTER_NEW_USER_KEY, false));
    }

    /**
     * The registration form adds the name and password confirmation rows.
     */
    private void showForm(boolean register) {
        this.register = register;
        int extraRows = register ? View.VISIBLE : View.GONE;
        binding.nameRow.setVisibility(extraRows);
        binding.nameSeparator.setVisibility(extraRows);
        binding.passwordConfirmRow.setVisibility(extraRows);
        binding.passwordConfirmSeparator.setVisibility(extraRows);
        binding.passwordResetButton.setVisibility(register ? View.GONE : View.VISIBLE);
        binding.loginButton.setText(Strings.get(register ? R.string.register : R.string.log_in));
        binding.btnLinkToRegisterScreen.setText(Strings.get(register ? R.string.log_in : R.string.register));
    }

    private void onLoginClicked(View view) {
        String name = binding.editName.getText().toString().trim();
        String email = binding.editEmail.getText().toString().trim();
        String password = binding.editPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty() || (register && name.isEmpty())) {
            showMessage(Strings.get(R.string.fill_all_fields));
            return;
        }
        if (register && !password.equals(binding.editPasswordConfirm.getText().toString())) {
            showMessage(Strings.get(R.string.passwords_do_not_match));
            return;
        }
        UserFunctions.APICall call = register
                ? new UserFunctions.RegisterUser(name, email, password, accessScope)
                : new UserFunctions.LoginUser(email, password, accessScope);
        binding.loginProgress.setVisibility(View.VISIBLE);
        binding.loginButton.setEnabled(false);
        UserFunctions.callAsync(call, new UserFunctions.JSONResultHandler() {
            @Override
            public void handle(JSONObject reply) {
                onLoginReply(reply);
            }
        });
    }

    private void onLoginReply(JSONObject reply) {
        binding.loginProgress.setVisibility(View.GONE);
        binding.loginButton.setEnabled(true);
        JSONObject user = reply.optJSONObject("user");
        if (user != null) {
            new UserInfoCache(this).storeInfo(user.toString());
            new InfiniteStudioSession(PainterLib.getUserSession()).loginUser(user.toString(), accessScope);
            Intent data = new Intent();
            data.putExtra(USER_INFO_KEY, user.toString());
            data.putExtra(ACCESS_SCOPE_KEY, accessScope);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showReplyError(reply);
        }
    }

    private void onPasswordResetClicked(View view) {
        String email = binding.editEmail.getText().toString().trim();
        if (email.isEmpty()) {
            showMessage(Strings.get(R.string.fill_all_fields));
            return;
        }
        UserFunctions.callAsync(new UserFunctions.ResetPassword(email), new UserFunctions.JSONResultHandler() {
            @Override
            public void handle(JSONObject reply) {
                if (reply.has("success")) showMessage(Strings.get(R.string.password_reset_sent));
                else showReplyError(reply);
            }
        });
    }

    /**
     * An empty reply means nothing answered.
     */
    private void showReplyError(JSONObject reply) {
        if (reply.has("error")) showMessage(reply.optString("error"));
        else showMessage(Strings.get(R.string.server_unreachable));
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
