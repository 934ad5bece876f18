/*
 * Builds the pages of a ViewPager from the constructor flags. getCount, getItem and getPageTitle
 * all branch on the same cameraOnly, photoOnly and noText values, so a change to one method has to
 * be mirrored in the others. cameraOnly gives a single camera page; photoOnly or noText gives a
 * gallery page and a camera page; otherwise a third post-composer page is added that receives the
 * title, query and callback.
 */
package cy.axiasoft.android.core.cam.gallery;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.core.cam.CameraFragment;
import cy.axiasoft.android.core.cam.MediaGalleryFragment;
import cy.axiasoft.android.core.cam.PostComposerFragment;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;

import java.util.List;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    boolean initialized = false;
    private ViewPager pager;
    String title;
    MediaClip query;
    boolean photoOnly;
    boolean cameraOnly;
    boolean selfie;
    LinkPreview callback;
    boolean noText;
    public MediaPagerAdapter(ViewPager pager, FragmentManager fm, String title, List<Fragment> fragmentList, MediaClip query, LinkPreview callback,
                             boolean photoOnly, boolean cameraOnly, boolean noText, boolean selfie) {
        super(fm);
        this.pager = pager;
        this.title = title;
        this.query = query;
        this.photoOnly = photoOnly;
        this.cameraOnly = cameraOnly;
        this.selfie = selfie;
        this.callback = callback;
        this.noText = noText;
    }

    @Override
    public Fragment getItem(int position){
        // Page 0 is the camera itself when cameraOnly is set, otherwise the gallery. Page 1 always
        // opens the camera with cameraOnly false.
        if(position == 0){
            if(cameraOnly) {
                return CameraFragment.newInstance(title, photoOnly, cameraOnly, selfie);
            }else{
                return MediaGalleryFragment.newInstance(title, photoOnly);
            }
        }else if(position == 1){
            return CameraFragment.newInstance(title, photoOnly, false, selfie);
        }else if(position == 2){
            return PostComposerFragment.newInstance(title, query, callback);
        }
        // getCount keeps positions at 2 or below, so this null is reached only for out-of-range
        // positions.
        return null;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        if(cameraOnly){
            return 1;
        }else if(photoOnly || noText){
            return 2;
        }
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // FragmentStatePagerAdapter uses the Fragment itself as the page object, so a view belongs
        // to a page when it is that fragment's root view.
        return object != null && ((Fragment)object).getView() == view;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0){
            if(cameraOnly){
                return "Photo";
            }
            return "Gallery";
        }else if(position == 1){
            // Example: with photoOnly false and noText true there are two pages, titled Gallery
            // and Photo/Video.
            if(photoOnly) {
                return "Photo";
            }else {
                return "Photo/Video";
            }
        }else if(position == 2){
            return "Text";
        }
        return null;
    }
}
