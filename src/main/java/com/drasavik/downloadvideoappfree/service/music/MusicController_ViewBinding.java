/*
 * Wires a MusicController to its inflated layout; ButterKnife.bind in MusicController.setView
 * finds this class by its _ViewBinding name suffix. The constructor looks up each view by id,
 * casts it into the controller's fields, and gives each clickable one a DebouncingOnClickListener
 * that calls clickMusicController. The clickable views are kept in fields so unbind can clear
 * their listeners and drop the references.
 */
package com.drasavik.downloadvideoappfree.service.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.ads.nativetemplates.TemplateView;
import com.drasavik.downloadvideoappfree.R;

public class MusicController_ViewBinding implements Unbinder {
    /**
     * Controller receiving the views; set to null by unbind, which makes a second unbind return
     * early.
     */
    public MusicController target;

    /**
     * Each viewNNN field holds one clickable view, named by the numeric id it was found under, so
     * unbind can remove its listener.
     */
    public View view2131362406;

    public View view2131362436;

    public View view2131362432;

    public View view2131362433;

    public View view2131362431;

    public View view2131362437;

    public View view2131362438;

    public View view2131362434;

    public View view2131362435;

    /**
     * Each lookup throws if the id is absent or of another type, so the layout must define every
     * view listed here; the quoted string names the field or method in that error.
     */
    public MusicController_ViewBinding(MusicController target, View source) {
        this.target = target;

        View view;
        target.imMusicThumbnail = Utils.findRequiredViewAsType(source, R.id.imMusicAvatarAlt, "field 'imMusicThumbnail'", ImageView.class);
        target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvMusicName'", TextView.class);
        target.tvMusicArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvMusicArtist'", TextView.class);
        target.tvMusicName2 = Utils.findRequiredViewAsType(source, R.id.tvName2, "field 'tvMusicName2'", TextView.class);
        target.tvMusicArtist2 = Utils.findRequiredViewAsType(source, R.id.tvArtist2, "field 'tvMusicArtist2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgPlay, "field 'imMusicPlay' and method 'clickMusicController'");
        target.imMusicPlay = Utils.castView(view, R.id.imgPlay, "field 'imMusicPlay'", ImageView.class);
        view2131362434 = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // released, so a quick double tap triggers clickMusicController once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
        target.imMusicAvatar = Utils.findRequiredViewAsType(source, R.id.imMusicAvatar, "field 'imMusicAvatar'", ImageView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        target.rlMusicControl = Utils.findRequiredViewAsType(source, R.id.rlMusicControl, "field 'rlMusicControl'", RelativeLayout.class);
        target.tvMusicPlaynow = Utils.findRequiredViewAsType(source, R.id.tvPlay, "field 'tvMusicPlaynow'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgPrev, "field 'imMusicPrev' and method 'clickMusicController'");
        target.imMusicPrev = Utils.castView(view, R.id.imgPrev, "field 'imMusicPrev'", ImageView.class);
        view2131362435 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgPause, "field 'imMusicPause' and method 'clickMusicController'");
        target.imMusicPause = Utils.castView(view, R.id.imgPause, "field 'imMusicPause'", ImageView.class);
        view2131362433 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgNext, "field 'imMusicNext' and method 'clickMusicController'");
        target.imMusicNext = Utils.castView(view, R.id.imgNext, "field 'imMusicNext'", ImageView.class);
        view2131362431 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imMusicRepeat, "field 'imMusicRepeat' and method 'clickMusicController'");
        target.imMusicRepeat = Utils.castView(view, R.id.imMusicRepeat, "field 'imMusicRepeat'", ImageView.class);
        view2131362437 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imMusicShuffle, "field 'imMusicShuffle' and method 'clickMusicController'");
        target.imMusicShuffle = Utils.castView(view, R.id.imMusicShuffle, "field 'imMusicShuffle'", ImageView.class);
        view2131362438 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
        // The ad views get no click handler; among them only imgCloseAds routes to
        // clickMusicController.
        target.cv_ads = Utils.findRequiredViewAsType(source, R.id.cv_ads, "field 'cv_ads'", CardView.class);
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", LinearLayout.class);
        target.template = Utils.findRequiredViewAsType(source, R.id.my_template, "field 'template'", TemplateView.class);
        view = Utils.findRequiredView(source, R.id.imgCloseAds, "field 'imgCloseAds' and method 'clickMusicController'");
        target.imgCloseAds = Utils.castView(view, R.id.imgCloseAds, "field 'imgCloseAds'", ImageView.class);
        view2131362406 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
        // imgPrev2 and imgNext2 get listeners but no controller fields; clickMusicController
        // treats them like imgPrev and imgNext.
        view = Utils.findRequiredView(source, R.id.imgPrev2, "method 'clickMusicController'");
        view2131362436 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgNext2, "method 'clickMusicController'");
        view2131362432 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMusicController(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Detaches the click listeners set up in the constructor and drops the held views
        if (target == null) {
            return;
        }
        // target is cleared first so a repeated call returns early instead of calling
        // setOnClickListener on fields already set to null, which would throw
        // NullPointerException.
        target = null;
        view2131362434.setOnClickListener(null);
        view2131362434 = null;
        view2131362435.setOnClickListener(null);
        view2131362435 = null;
        view2131362433.setOnClickListener(null);
        view2131362433 = null;
        view2131362431.setOnClickListener(null);
        view2131362431 = null;
        view2131362437.setOnClickListener(null);
        view2131362437 = null;
        view2131362438.setOnClickListener(null);
        view2131362438 = null;
        view2131362406.setOnClickListener(null);
        view2131362406 = null;
        view2131362436.setOnClickListener(null);
        view2131362436 = null;
        view2131362432.setOnClickListener(null);
        view2131362432 = null;
    }

}
