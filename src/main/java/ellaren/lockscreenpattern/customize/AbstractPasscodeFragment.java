/*
 * Runs a three-step pattern change flow shared by the passcode screens: verify the stored pattern,
 * draw a new one, then draw it again to confirm. onViewCreated gets a PatternController from the
 * subclass's createController and routes its completed and cancelled callbacks into
 * onPasscodeEntered. It picks the first step from whether ControllerSettings holds a passcode.
 * onPasscodeEntered changes step and the controller's expected passcode together and updates the
 * title. A registered PasscodeListener receives the new passcode on success, or null when the
 * fragment is destroyed first.
 */
package ellaren.lockscreenpattern.customize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import locker.android.lockpattern.widget.LockPatternUtils;
import locker.android.lockpattern.widget.LockPatternView;
import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.PatternController;
import ellaren.lockscreenpattern.util.ImageUtils;

public abstract class AbstractPasscodeFragment extends BaseFragment {
    protected final static int STEP_VERIFY_OLD = 1;
    protected final static int STEP_ENTER_NEW = 2;
    protected final static int STEP_CONFIRM_NEW = 3;

    /**
     * Holds one of the STEP_ constants; updateTitle has no branch for any other value, so the
     * title would stay as it was.
     */
    protected int step;
    protected PasscodeListener listener;
    protected PatternController controller;
    private TextView titleView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The controller is created first, because the listener and the passcode below are set on
        // it. One left from an earlier view of this fragment is released before.
        if (controller != null) controller.release();
        controller = createController();

        setupToolbar();


        titleView = (TextView) getView().findViewById(R.id.title);

        // A completed drawing counts as a valid entry and a cancelled one as invalid; both pass on
        // the drawn pattern in its string form.
        controller.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternCompleted(LockPatternView view) {
                String enterCode = LockPatternUtils.patternToString(view.getPattern());
                onPasscodeEntered(enterCode, true);
            }

            @Override
            public void onPatternCancelled(LockPatternView view) {
                String enterCode = LockPatternUtils.patternToString(view.getPattern());
                onPasscodeEntered(enterCode, false);
            }
        });
        // With no stored passcode the verify step is skipped; otherwise the stored value becomes
        // the controller's expected passcode for the check.
        if (ControllerSettings.getPasscode(getActivity()) == null) {
            step = STEP_ENTER_NEW;
        } else {
            step = STEP_VERIFY_OLD;
            controller.setPasscode(ControllerSettings.getPasscode(getActivity()));
        }
        updateTitle();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");

        // A listener is still set here only when the flow did not finish, because a successful
        // confirm clears it, so the listener gets null exactly when no new passcode was saved.
        if (listener != null) listener.onPasscodeChanged(null);
        if (controller != null) controller.release();

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_passwd);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Example with a saved passcode: a valid verify moves to STEP_ENTER_NEW and clears the
     * expected value. The next drawing, pattern A, becomes the expected value at STEP_CONFIRM_NEW,
     * and a valid second drawing saves A and pops this fragment.
     */
    protected void onPasscodeEntered(String newPasscode, boolean isValid) {
        if (!isValid) {
            ImageUtils.notifyError(getActivity());
        }
        switch (step) {
            case STEP_VERIFY_OLD:
                if (isValid) {
                    setStep(STEP_ENTER_NEW);
                    controller.setPasscode(null);
                } else {
                    ImageUtils.showMessage(getActivity(), R.string.error_old_passcode);
                }
                break;
            // Any drawing is taken here, even one reported as cancelled, and becomes what the
            // confirm step checks against.
            case STEP_ENTER_NEW:
                controller.setPasscode(newPasscode);
                setStep(STEP_CONFIRM_NEW);
                break;
            case STEP_CONFIRM_NEW:
                if (isValid) {
                    ControllerSettings.setPasscode(newPasscode, getActivity());
                    ImageUtils.showMessage(getActivity(), R.string.msg_change_passcode_successfully);
                    getFragmentManager().popBackStack();
                    // The listener is cleared after it is notified, so onDestroy does not report
                    // null afterwards.
                    if (listener != null) {
                        listener.onPasscodeChanged(newPasscode);
                        listener = null;
                    }
                } else {
                    ImageUtils.showMessage(getActivity(), R.string.error_new_passcode_not_match);
                    // On a mismatch the flow restarts at entering a new pattern, with no expected
                    // passcode until the next entry replaces it.
                    setStep(STEP_ENTER_NEW);
                    controller.setPasscode(null);
                }

                break;
        }
    }

    /**
     * setStep and updateTitle read titleView, which is assigned in onViewCreated, so they work
     * only after the view exists.
     */
    protected void setStep(int step) {
        this.step = step;
        updateTitle();
    }

    protected void updateTitle() {
        switch (step) {
            case STEP_VERIFY_OLD:
                titleView.setText(R.string.text_07);
                break;
            case STEP_ENTER_NEW:
                titleView.setText(R.string.text_05);
                break;
            case STEP_CONFIRM_NEW:
                titleView.setText(R.string.text_06);
                break;
        }
    }

    protected abstract PatternController createController();

    public void setListener(PasscodeListener listener) {
        this.listener = listener;
    }

    public interface PasscodeListener {
        void onPasscodeChanged(String newPasscode);
    }
}
