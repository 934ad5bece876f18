package cy.axiasoft.android.core.cam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cy.axiasoft.android.core.cam.listener.ComposerCallbacks;
import cy.axiasoft.android.r360.core.base.BaseFragment;

/**
 * Capture page of the camera pager. The pager opens a capture mode on it ("live_shot", "video",
 * "selfie" or a shared uri) through openFolder and picks its inner page through selectInnerPage;
 * both are kept in the arguments so they survive recreation. The first commit holds no capture
 * code for this page.
 */
public class CameraFragment extends BaseFragment implements ComposerCallbacks {

    public static final String TAG = CameraFragment.class.getSimpleName();

    public static Fragment newInstance(String folderName, boolean photoOnly, boolean cameraOnly, boolean selfie) {
        Bundle args = new Bundle();
        args.putString("folderName", folderName);
        args.putBoolean("photoOnly", photoOnly);
        args.putBoolean("cameraOnly", cameraOnly);
        args.putBoolean("selfie", selfie);
        Fragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void openFolder(String folderName, int position) {
        if (getArguments() != null) {
            getArguments().putString("mode", folderName);
            getArguments().putInt("innerPage", position);
        }
    }

    @Override
    public void selectInnerPage(int position) {
        if (getArguments() != null) {
            getArguments().putInt("innerPage", position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.cameraFragment, container, false);
    }
}
