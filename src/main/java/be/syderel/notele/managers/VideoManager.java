/*
 * Plays an article's video either on a local ExoPlayer, optionally wrapped with an IMA video ad,
 * or on a cast device, and manages the play button, subtitles toggle and fullscreen switching
 * around it. The constructor hides the play button, starts the orientation listener, builds the
 * shared data source factory and registers cast session callbacks. initVideoView must run before
 * loadAdsAndPrepareVideo, because preparing the local player attaches it to playerView.
 * loadAdsAndPrepareVideo resolves an optional ad URL, then constructMediaSources builds the cast
 * MediaInfo and a new player and replays any start request saved in startVideoWhenReady.
 * releaseVideo tears down the listeners, the player and the ads loader.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import be.syderel.notele.R;
import be.syderel.notele.controllers.CastExpandedControlsActivity;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.SimpleOrientationListener;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.helpers.cast.CastSessionListener;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One instance per screen, bound to the Activity whose views it looks up by id, so the layout must
 * contain the ids used below or the lookups return null.
 */
public class VideoManager {

    /**
     * Null until createLocalPlayMediaSource builds it and again after releaseVideo, so callers and
     * callbacks test it to tell whether media is prepared.
     */
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;

    private Activity activity;
    private FullScreenListener listener;
    private boolean fullscreen;
    /**
     * Remembers a start request made before the player or the cast MediaInfo exists;
     * constructMediaSources passes it to startVideo once both are built.
     */
    private boolean startVideoWhenReady = false;

    private ImageView fullscreenButton;
    private ImageButton playButton;
    private PlayerView playerView;
    private ActionBar supportActionBar;

    /**
     * Starts false, so the first tap on the subtitles button turns subtitles on.
     */
    private boolean isShowingSubtitles;
    /**
     * Created lazily by createAdsMediaSource, reused by later calls, and released and nulled by
     * releaseAdsLoader.
     */
    private ImaAdsLoader adsLoader;

    private MediaRouteButton castButton;

    private CastContext castContext;
    /**
     * Null until createCastMediaInfo runs; launchVideoOnChromeCast treats null as media not ready
     * yet and defers the start.
     */
    private MediaInfo castMediaInfo;
    private String castTitle;
    private String castSubTitle;
    /**
     * Read once by createCastMediaInfo as the cast artwork, so it must be set before the media is
     * prepared.
     */
    private String imageUrl;

    /**
     * Kept in a field so setupCast and releaseVideo can unregister the same instance they
     * registered.
     */
    private SessionManagerListener<Session> mCastSessionListener;
    private SimpleOrientationListener orientationListener;

    public VideoManager(Activity activity, FullScreenListener listener) {

        this.activity = activity;
        this.listener = listener;

        fullscreen = false;
        startVideoWhenReady = false;

        // The play button stays hidden until the player listener sees a prepared, paused,
        // known-length video.
        playButton = activity.findViewById(R.id.article_detail_bt_video);
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }

        // The listener is live from construction, but its callback does nothing until a player
        // exists.
        orientationListener();

        // Shared by the main HLS source and every ad source built in createLeafMediaSource.
        dataSourceFactory = new DefaultDataSourceFactory(
                activity, Util.getUserAgent(activity, activity.getString(R.string.app_name)));

        setupCast();
    }

    /**
     * Routes playback to the current cast session when one exists, otherwise to the local player.
     * Without a cast button setupCast leaves castContext null, and the local player is used.
     */
    public void startVideo(boolean playWhenReady) {
        CastSession mCastSession = castContext == null ? null : castContext.getSessionManager().getCurrentCastSession();
        if (mCastSession != null) {
            //CHROMECAST
            launchVideoOnChromeCast();
        } else {
            //LOCAL PLAYER
            launchVideoOnLocalPlayer(playWhenReady);
        }
    }

    public void hidePlayerView() {
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
    }

    public void showPlayerView() {
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the player does not exist yet, the flag is only stored; constructMediaSources later
     * calls startVideo with it, so a start requested early still happens once media is ready.
     */
    public void launchVideoOnLocalPlayer(boolean playWhenReady) {
        if (player == null) {
            startVideoWhenReady = playWhenReady;
            return;
        }
        // Only a real start reveals the player view and hides the play button; a false request
        // just keeps the player paused.
        if (playWhenReady) {
            playerView.setVisibility(View.VISIBLE);
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        }
        player.setPlayWhenReady(playWhenReady);
        playerView.setKeepScreenOn(true);
    }

    /**
     * Stores the image URL for the cast artwork, loads it into the article picture at the shared
     * 16:9 minimum height, and gives the play button a filled round background in the given
     * colour. Color.parseColor throws IllegalArgumentException for a colour string it cannot
     * parse, such as one without a leading hash.
     */
    public void initVideoView(String imgUrl, String color) {

        imageUrl = imgUrl;

        ImageView imageView = activity.findViewById(R.id.article_detail_picture);

        imageView.setMinimumHeight(DataShared.sharedInstance().getMinHeightRatio169());

        Picasso.get().load(imgUrl).into(imageView);
        // Looks up the same view the constructor stored in the playButton field.
        ImageButton playButton = activity.findViewById(R.id.article_detail_bt_video);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(ViewUtilities.dpToPx(activity, 70));
        shape.setColor(Color.parseColor(color));
        playButton.setBackground(shape);
        initVideoView();
    }

    /**
     * Must run before loadAdsAndPrepareVideo and createFullScreenMode, which both dereference
     * playerView.
     */
    public void initVideoView() {
        playerView = activity.findViewById(R.id.video_player_view);
    }

    /**
     * Each path ends in one call to constructMediaSources. A null or empty tag URL prepares the
     * video at once; otherwise the ads request runs and its result or error prepares it later. For
     * example, a result whose second ad has getAdsVideo() equal to 1 uses that ad's content as the
     * ad URL, while an empty list or any error plays the video without an ad.
     */
    public void loadAdsAndPrepareVideo(String videoUrl, String adsTagUrl, boolean hasSubtitles,
                                       String tags, String type) {
        if (adsTagUrl != null && !adsTagUrl.isEmpty()) {
            AdManager adManager = new AdManager(
                    adsTagUrl,
                    activity,
                    tags,
                    type);
            adManager.loadAds(new NoteleWebservice.WebServicesHandler<ArrayList<Ad>>() {
                @Override
                public void onResult(ArrayList<Ad> object) {
                    for (Ad ad : object) {
                        if (ad.getAdsVideo() == 1) {
                            constructMediaSources(ad.getContent(), videoUrl, hasSubtitles);
                            return;
                        }
                    }
                    // No video ad available: play the video without ads
                    constructMediaSources(null, videoUrl, hasSubtitles);
                }

                @Override
                public void onError(VolleyError error) {
                    constructMediaSources(null, videoUrl, hasSubtitles);
                }
            });
        } else {
            constructMediaSources(null, videoUrl, hasSubtitles);
        }
    }


    /**
     * The cast info is built before the local player so that, whichever route startVideo picks,
     * the data it needs already exists. adsTagUrl here is the chosen ad's content, or null.
     */
    private void constructMediaSources(String adsTagUrl, String videoUrl, boolean hasSubtitles) {
        createCastMediaInfo(videoUrl);
        createLocalPlayMediaSource(adsTagUrl, videoUrl, hasSubtitles);
        startVideo(startVideoWhenReady);

    }

    /**
     * Each call builds a new track selector and player and attaches it to playerView. The main
     * video is always built as HLS, whatever the URL's extension.
     */
    private void createLocalPlayMediaSource(String adsTagUrl, String videoUrl,
                                            boolean hasSubtitles) {

        if (hasSubtitles) {
            // Runs before trackSelector is replaced below, but the click handler reads the field
            // on each tap, so it always adjusts the current selector.
            setupSubtitlesButton();
        }

        DefaultTrackSelector.ParametersBuilder trackSelectionParametersBuilder =
                new DefaultTrackSelector.ParametersBuilder(activity);
        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(activity, trackSelectionFactory);
        trackSelector.setParameters(trackSelectionParametersBuilder.build());

        player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The play button appears only for a paused player whose view is hidden and whose
                // duration is known. An unknown duration is C.TIME_UNSET, a negative value, so the
                // button waits until the media reports its length.
                if (player == null || player.isPlaying() || playerView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (player.getDuration() > 0 && playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                playerView.setVisibility(View.GONE);
                Log.d("DFEA", "error");
                error.printStackTrace();
            }
        });

        HlsMediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl));

        // When an ad URL is given but the ads source cannot be built, createAdsMediaSource returns
        // null and the plain video is prepared instead.
        if (adsTagUrl != null) {
            MediaSource mediaSource = createAdsMediaSource(videoSource, Uri.parse(adsTagUrl));
            if (mediaSource != null) {
                // The IMA loader must know its player before the ads source is prepared.
                adsLoader.setPlayer(player);
                player.prepare(mediaSource);
            } else {
                player.prepare(videoSource);
            }
        } else {
            player.prepare(videoSource);
        }
    }

    /**
     * Cast is enabled only when the layout has a cast button; otherwise castContext stays null and
     * every start goes to the local player. Any listener already registered is removed first, so
     * calling this again does not stack callbacks.
     */
    private void setupCast() {
        castButton = activity.findViewById(R.id.cast_button);
        if (castButton != null) {
            CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), castButton);
            castContext = CastContext.getSharedInstance(activity);
            if (mCastSessionListener != null) {
                castContext.getSessionManager().removeSessionManagerListener(mCastSessionListener);
            }

            mCastSessionListener = new CastSessionListener() {
                @Override
                public void onSessionEnded(Session session, int error) {
                }

                @Override
                public void onSessionResumed(Session session, boolean wasSuspended) {
                    // Resuming or starting a cast session pauses local playback; an ended or
                    // suspended session leaves it as it is.
                    pause();
                }

                @Override
                public void onSessionStarted(Session session, String sessionId) {
                    pause();
                }

                @Override
                public void onSessionSuspended(Session session, int reason) {
                }
            };
            castContext.getSessionManager().addSessionManagerListener(mCastSessionListener);
        }
    }

    /**
     * Title, subtitle and image are read once here, so setCastTitle, setCastSubTitle and
     * setImageUrl must be called before the media is prepared to reach the cast device. A null
     * image URL just leaves the metadata without artwork.
     */
    private void createCastMediaInfo(String videoUrl) {

        MediaMetadata movieMetadata =
                new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, castTitle);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, castSubTitle);
        if (imageUrl != null) {
            movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
        }

        castMediaInfo = new MediaInfo.Builder(videoUrl)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * Sends the prepared MediaInfo to the current cast session's remote client and opens the
     * expanded cast controls.
     */
    private void launchVideoOnChromeCast() {

        if (castMediaInfo == null) {
            // Media is not ready yet: constructMediaSources will call startVideo(true) once it is,
            // which routes back here if a session is still active.
            startVideoWhenReady = true;
            return;
        }

        CastSession mCastSession = castContext.getSessionManager().getCurrentCastSession();
        if (mCastSession == null) {
            return;
        }

        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        // The callback opens the expanded controls on the first status update and unregisters
        // itself, so each launch opens that screen once.
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                Intent intent = new Intent(activity, CastExpandedControlsActivity.class);
                activity.startActivity(intent);
                remoteMediaClient.unregisterCallback(this);
            }
        });

        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(castMediaInfo)
                .build()
        );
    }

    /**
     * Wraps the content source in an AdsMediaSource that asks the IMA loader for the ads at
     * adTagUri and shows their UI over playerView. Any exception is printed and null is returned
     * so the caller can fall back to the plain video.
     */
    private MediaSource createAdsMediaSource(MediaSource mediaSource, Uri adTagUri) {

        try {
            if (adsLoader == null)
                adsLoader = new ImaAdsLoader.Builder(activity).build();

            MediaSourceFactory mediaSourceFactory = new MediaSourceFactory() {
                // A null DRM manager is replaced with the dummy one, so createLeafMediaSource
                // never receives null.
                private DrmSessionManager drmSessionManager =
                        DrmSessionManager.getDummyDrmSessionManager();

                @Override
                public MediaSourceFactory setDrmSessionManager(@Nullable DrmSessionManager drmSessionManager) {
                    this.drmSessionManager =
                            drmSessionManager != null
                                    ? drmSessionManager
                                    : DrmSessionManager.getDummyDrmSessionManager();
                    return this;
                }

                @Override
                public MediaSource createMediaSource(MediaItem mediaItem) {
                    return createLeafMediaSource(mediaItem.playbackProperties.uri, /* extension= */ null, drmSessionManager);
                }

                // Ignored, as ExoPlayer 2.11 had no such settings: the leaf factories get only the DRM manager.
                @Override
                public MediaSourceFactory setDrmSessionManagerProvider(@Nullable DrmSessionManagerProvider drmSessionManagerProvider) {
                    return this;
                }

                @Override
                public MediaSourceFactory setDrmHttpDataSourceFactory(@Nullable HttpDataSource.Factory drmHttpDataSourceFactory) {
                    return this;
                }

                @Override
                public MediaSourceFactory setDrmUserAgent(@Nullable String userAgent) {
                    return this;
                }

                @Override
                public MediaSourceFactory setLoadErrorHandlingPolicy(@Nullable LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
                    return this;
                }

                @Override
                public int[] getSupportedTypes() {
                    return new int[]{
                            C.TYPE_DASH, C.TYPE_SS, C.TYPE_HLS, C.TYPE_OTHER
                    };
                }
            };

            return new AdsMediaSource(
                    mediaSource, new DataSpec(adTagUri), adTagUri, mediaSourceFactory, adsLoader, playerView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Util.inferContentType reads the URI path because no extension is passed: for example a path
     * ending in .m3u8 gives HLS, .mpd gives DASH, .ism gives Smooth Streaming, and anything else,
     * such as .mp4, gives TYPE_OTHER and a progressive source. Each source uses the shared data
     * source factory and the given DRM manager.
     */
    private MediaSource createLeafMediaSource(
            Uri uri, @Nullable String extension, DrmSessionManager drmSessionManager) {
        @C.ContentType int type = Util.inferContentType(uri, extension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri);
            // inferContentType returns one of the four types above, so this throw is reached only
            // for a type outside them.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Shows the subtitles button and makes each tap flip isShowingSubtitles, update the icon and
     * push new track selection parameters. Turning subtitles on enables the text renderer and
     * prefers French ("fr") text tracks; turning them off disables the renderer and clears that
     * preference.
     */
    private void setupSubtitlesButton() {
        final FrameLayout button = activity.findViewById(R.id.exo_subtitles_button);
        final ImageView buttonIcon = activity.findViewById(R.id.exo_subtitles_icon);
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(view -> {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
            if (isShowingSubtitles) {
                isShowingSubtitles = false;
                buttonIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_subtitles_disabled));
                parametersBuilder.setRendererDisabled(C.TRACK_TYPE_TEXT, true);
                parametersBuilder.setPreferredTextLanguage(null);
            } else {
                isShowingSubtitles = true;
                buttonIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_subtitles_active));
                parametersBuilder.setRendererDisabled(C.TRACK_TYPE_TEXT, false);
                parametersBuilder.setPreferredTextLanguage("fr");
            }
            trackSelector.setParameters(parametersBuilder.build());
        });
    }

    /**
     * playerView must already be set by initVideoView, since the fullscreen icon is looked up
     * inside it. The action bar may be null; clickFullScreen then skips showing or hiding it.
     */
    public void createFullScreenMode(ActionBar supportActionBar) {
        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);
        this.supportActionBar = supportActionBar;
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFullScreen();
            }
        });
    }

    /**
     * Toggles between the portrait layout, with system bars and action bar visible and the player
     * at full width and the shared 16:9 height, and a landscape immersive layout. Entering
     * fullscreen sizes the player with the window's dimensions swapped, its width taking the
     * window height and its height the window width. The listener is told the new state after the
     * flag flips.
     */
    public void clickFullScreen() {

        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) playerView.getLayoutParams();

        if (fullscreen) {
            fullscreenButton.setImageDrawable(
                    ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_fullscreen_open));
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            if (supportActionBar != null) {
                supportActionBar.show();
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DataShared.sharedInstance().getMinHeightRatio169();

            playerView.setLayoutParams(layoutParams);
            fullscreen = false;
        } else {
            fullscreenButton.setImageDrawable(
                    ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_fullscreen_close));
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);

            if (supportActionBar != null) {
                supportActionBar.hide();
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            layoutParams.width = DataShared.sharedInstance().getCurrentWindowHeight(activity);
            layoutParams.height = DataShared.sharedInstance().getCurrentWindowWidth(activity);

            playerView.setLayoutParams(layoutParams);
            fullscreen = true;
        }
        listener.onChangeFullScreen(fullscreen);
    }

    /**
     * Without a player view nothing is paused, even when a player exists. Pausing through
     * setPlayWhenReady(false) keeps the player prepared, so a later launchVideoOnLocalPlayer(true)
     * resumes from the same position.
     */
    public void pause() {
        if (playerView == null) {
            return;
        }
        // The view gets onPause followed at once by onResume before playback is paused.
        playerView.onPause();
        playerView.onResume();
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(false);
    }

    /**
     * Stops listening to the orientation and the cast sessions, then does nothing more until a
     * player exists. The ads loader is detached from the player before it is released.
     */
    public void releaseVideo() {
        orientationListener.disable();
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(mCastSessionListener);
        }
        // When no player was built, the method stops here and the ads loader is not released.
        if (player == null) {
            return;
        }

        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
        player.stop();
        player.release();
        // Nulling the player makes the orientation and player listeners return early and makes
        // later start requests be stored instead of played.
        player = null;

        if (adsLoader != null) {
            // The loader is detached from the player before releaseAdsLoader releases it.
            adsLoader.setPlayer(null);
        }
        releaseAdsLoader();
    }

    /**
     * Also clears the player view's overlay frame, where the ads source placed the ad UI.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    /**
     * Called after each fullscreen toggle with the new state, whether from a button tap or from
     * device rotation.
     */
    public interface FullScreenListener {
        void onChangeFullScreen(boolean isFullScreen);
    }

    /**
     * Rotation drives fullscreen only while the video is playing: portrait while fullscreen leaves
     * it, landscape while not fullscreen enters it, and every other case, including a paused
     * player, is ignored.
     */
    private void orientationListener() {
        orientationListener = new SimpleOrientationListener(activity) {
            @Override
            public void onSimpleOrientationChanged(int orientation) {

                if (player == null) {
                    return;
                }

                if (player.isPlaying()) {
                    if (fullscreen && orientation == Configuration.ORIENTATION_PORTRAIT) {
                        clickFullScreen();
                    } else if (!fullscreen && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        clickFullScreen();
                    }
                }
            }
        };
        // The listener is enabled here and disabled by releaseVideo.
        orientationListener.enable();
    }

    //region Getter/Setters...
    public boolean isFullscreen() {
        // Reflects the last toggle made by clickFullScreen and starts false.
        return fullscreen;
    }

    public String getCastTitle() {
        return castTitle;
    }

    public String getCastSubTitle() {
        return castSubTitle;
    }

    /**
     * Takes effect only if called before the media is prepared, since createCastMediaInfo copies
     * it into the cast metadata once.
     */
    public void setCastTitle(String castTitle) {
        this.castTitle = castTitle;
    }

    public void setCastSubTitle(String castSubTitle) {
        this.castSubTitle = castSubTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * initVideoView(String, String) also writes this field, so whichever runs last before the
     * media is prepared supplies the cast artwork.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    //endregion
}
