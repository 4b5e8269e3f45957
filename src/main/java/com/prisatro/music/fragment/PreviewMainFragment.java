/*
 * Shows the photos of a slide show being built as a horizontal strip of thumbnails, and routes the
 * preview toolbar's buttons to a shared SlideCreationController, which owns the images, the timing
 * and the sub-screens opened here. setController must be called before the view is created;
 * without it the view is inflated with no listeners. On view creation a polling runnable waits
 * until every thumbnail and the photos are ready, then fills the strip and makes sure the
 * controller has an image helper. During playback a second runnable moves a progress indicator
 * across the strip and scrolls the strip in step with the show's length, and hideProgress stops
 * and resets both.
 */
package com.prisatro.music.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.adapter.SimpleBitmapImageAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.DisplayUtil;
import com.prisatro.music.util.ImageEditorHelper;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class PreviewMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared with every sub-fragment opened from here; null until setController, and onClick does
     * nothing while it is null.
     */
    private SlideCreationController m_controller = null;
    /**
     * Built in setController; onCreateView wires the buttons and starts polling only when it is
     * set.
     */
    private SlideObject m_slide = null;

    /**
     * Created by the first non-empty strip update and reused after that; null until then, so
     * callers check it before clearing the highlight.
     */
    private SimpleBitmapImageAdapter m_adapter;

    public static PreviewMainFragment newInstance() {
        return new PreviewMainFragment();
    }

    /**
     * Must run before onCreateView, because the slide object built here decides whether the view
     * gets its listeners.
     */
    public void setController(SlideCreationController controller) {
        m_controller = controller;
        if (m_controller != null) {
            m_slide = SlideObject.newInstance(m_controller.getSlides());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_main, container, false);
        // ensure all photos ready
        if (view != null && getActivity() != null && m_slide != null) {
            // The poll runs through m_handler and reposts itself every 500 ms until the photos are
            // ready.
            m_handler.post(m_runnable);
            View cmd = view.findViewById(R.id.preview_main_set_music);
            // With no track name the music button is disabled and never gets a click listener.
            if (m_slide.track_name == null || m_slide.track_name.length() < 1) {
                cmd.setEnabled(false);
            } else {
                cmd.setOnClickListener(this);
            }
            view.findViewById(R.id.preview_main_set_speed).setOnClickListener(this);
            view.findViewById(R.id.preview_main_set_play).setOnClickListener(this);
            view.findViewById(R.id.preview_main_set_filter).setOnClickListener(this);
            view.findViewById(R.id.preview_main_set_edit).setOnClickListener(this);
            view.findViewById(R.id.preview_create).setOnClickListener(this);
            view.findViewById(R.id.preview_main_sort).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending poll so it does not run after the fragment is destroyed.
        m_handler.removeCallbacks(m_runnable);
    }

    /**
     * Ensures the controller holds an image helper built from full-size photos. When the helper is
     * missing or empty, each path in m_slide.images is decoded and a new helper gets those bitmaps
     * plus the controller's thumbnails; otherwise the helper's own bitmaps are used. The strip is
     * filled from these bitmaps only when the controller has no thumbnail list.
     */
    public void updatePhotos() {
        List<Bitmap> bitmaps;
        if (m_controller.getImageUtil() == null || m_controller.getImageUtil().getSize() <= 0) {
            bitmaps = new ArrayList<Bitmap>();
            for (String img : m_slide.images) {
                Bitmap bmp = BitmapFactoryInstrumentation.decodeFile(img);
                bitmaps.add(bmp);
            }
            if (m_controller.getImageUtil() == null || m_controller.getImageUtil().getSize() < 1) {
                ImageEditorHelper imageUtil = ImageEditorHelper.getInstance(bitmaps, m_controller.getThumbnails());
                m_controller.setImageUtil(imageUtil);
            }
        } else {
            bitmaps = m_controller.getImageUtil().getBitmaps();
        }
        if (m_controller.getThumbnails() == null) {
            updatePreviewPhotos(bitmaps);
        }
    }

    /**
     * Nothing happens without a view, an activity or at least one bitmap. The first call builds
     * the adapter and its tap listener; later calls reuse the adapter, clear the highlight with -1
     * and swap in the new list.
     */
    private void updatePreviewPhotos(List<Bitmap> bitmaps) {
        View view = getView();
        if (view != null && getActivity() != null && bitmaps != null && bitmaps.size() >= 1) {
            HListView list = (HListView)view.findViewById(R.id.preview_main_list);

            if (list.getAdapter() == null) {
                m_adapter = new SimpleBitmapImageAdapter(getActivity(), bitmaps, null, R.layout.list_item_simple_image50);
                list.setAdapter(m_adapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap makes that photo current, asks the controller to update the cover
                        // and highlights the tapped cell.
                        m_controller.setCurrentImageIndex(position);
                        m_controller.updateCoverImage();
                        m_adapter.setActive(position);
                        m_adapter.notifyDataSetChanged();
                    }
                });
            } else {
                SimpleBitmapImageAdapter adapter = (SimpleBitmapImageAdapter)list.getAdapter();
                adapter.setActive(-1);
                adapter.update(bitmaps);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (m_controller != null && getActivity() != null && getView() != null) {
            // Any button but play first stops a running show and clears the play button's
            // activated state, so a sub-screen never opens over a playing preview.
            if (id != R.id.preview_main_set_play) {
                View play = getView().findViewById(R.id.preview_main_set_play);
                m_controller.stopSlideShow();
                play.setActivated(false);
            }

            // Music and speed open in the preview_edit_frag area; the editor and sort screens use
            // R.id.container instead.
            if (id == R.id.preview_main_set_music) {
                PreviewMusicFragment frag = PreviewMusicFragment.newInstance(m_controller.getMusicStartTime());
                frag.setController(m_controller);
                m_controller.addFragment(R.id.preview_edit_frag, frag, "frag_preview_music");
            } else if (id == R.id.preview_main_set_speed) {
                PreviewSpeedFragment frag = PreviewSpeedFragment.newInstance(m_controller.getMilliPerSlide());
                frag.setController(m_controller);
                m_controller.addFragment(R.id.preview_edit_frag, frag, "frag_preview_speed");
            } else if (id == R.id.preview_main_set_play) {
                // Playback needs both ready photos and an image helper; otherwise a toast reports
                // the photos unavailable.
                if (m_controller.isPhotoReady() && m_controller.getImageUtil() != null) {
                    if (m_adapter != null) {
                        m_adapter.setActive(-1);
                        m_adapter.notifyDataSetChanged();
                    }

                    View play = getView().findViewById(R.id.preview_main_set_play);
                    // The activated state serves as the playing flag: showProgress sets it and
                    // hideProgress clears it, so a second tap stops the show.
                    if (play.isActivated()) {
                        m_controller.stopSlideShow();
                        hideProgress();
                    } else {
                        m_controller.playSlideShow(m_controller.getMusicStartTime(), m_controller.getMilliPerSlide());
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.photo_unavailalbe, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.preview_main_set_filter) {
                // Filter, edit and create all refuse with the same toast until the controller
                // reports the photos ready.
                if (!m_controller.isPhotoReady()) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            R.string.photo_unavailalbe, Toast.LENGTH_LONG).show();
                } else {
                    PreviewFilterFragment frag = PreviewFilterFragment.newInstance();
                    frag.setController(m_controller);
                    m_controller.addFragment(R.id.preview_edit_frag, frag, "frag_preview_filter");
                }
            } else if (id == R.id.preview_main_set_edit) {
                if (!m_controller.isPhotoReady()) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            R.string.photo_unavailalbe, Toast.LENGTH_LONG).show();
                } else {
                    ImageEditorFragment frag = ImageEditorFragment.newInstance(m_controller.getCurrentImageIndex(), false);
                    frag.setController(m_controller);
                    frag.setOnCompleteListener(new ImageEditorFragment.OnImageEditCompleteListener() {
                        @Override
                        public void onEditComplete() {
                            m_controller.updateCoverImage();
                        }
                    });
                    m_controller.addFragment(R.id.container, frag, "frag_edit_image");
                }
            } else if (id == R.id.preview_create) {
                if (!m_controller.isPhotoReady()) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            R.string.photo_unavailalbe, Toast.LENGTH_LONG).show();
                } else {
                    m_controller.onClickCreateSlide();
                }
            } else if (id == R.id.preview_main_sort) {
                // Sorting needs a thumbnail list with no null entry; with a null list the tap does
                // nothing.
                if (m_controller.getThumbnails() != null) {
                    boolean ready = true;
                    List<Bitmap> thumbnails = m_controller.getThumbnails();
                    for (Bitmap bmp : thumbnails) {
                        ready &= (bmp != null);
                    }
                    if (!ready) {
                        // wait for photo ready;
                        Toast.makeText(getActivity(), R.string.photo_unavailalbe, Toast.LENGTH_SHORT).show();
                    } else {
                        // Prefers the helper's original bitmaps over the thumbnails, and copies
                        // them into an ArrayList when needed because the drag-and-drop fragment
                        // takes an ArrayList.
                        List<Bitmap> photos = m_controller.getThumbnails();
                        if (m_controller.getImageUtil() != null) {
                            photos = m_controller.getImageUtil().getOriginalBitmaps();
                        }
                        if (!(photos instanceof ArrayList)) {
                            ArrayList<Bitmap> alist = new ArrayList<>();
                            for (Bitmap bmp : photos) {
                                alist.add(bmp);
                            }
                            photos = alist;
                        }
                        DragNDropViewFragment frag = DragNDropViewFragment.newInstance((ArrayList)photos);
                        m_controller.addFragment(R.id.container, frag, "frag_preview_dragndrop");
                        // The listener receives the new order as indices into the current strip.
                        frag.setFinishListener(new DragNDropViewFragment.OnFragmentFinishListener() {
                            @Override
                            public void onFragmentFinish(List<Integer> indices) {
                                // A null or empty result leaves the strip, the helper and the
                                // current photo unchanged.
                                if (indices != null && indices.size() >= 1) {
                                    List<Bitmap> thumbs = m_controller.getThumbnails();
                                    if (m_adapter != null && m_adapter.getData() != null) {
                                        thumbs = m_adapter.getData();
                                    }

                                    // Rebuilds the strip in the new order, then appends in their
                                    // old order any bitmaps the indices left out. For thumbs
                                    // [A,B,C,D] and indices [2,0], prev becomes [C,A] and then
                                    // [C,A,B,D]. An index outside thumbs throws from get.
                                    List<Bitmap> prev = new ArrayList<>();
                                    for (int i = 0; i < indices.size(); i++) {
                                        int index = indices.get(i);
                                        prev.add(thumbs.get(index));
                                    }
                                    if (prev.size() < thumbs.size()) {
                                        for (Bitmap bmp : thumbs) {
                                            if (!prev.contains(bmp)) {
                                                prev.add(bmp);
                                            }
                                        }
                                    }

                                    updatePreviewPhotos(prev);
                                    // The same indices reorder the helper's images to match the
                                    // strip, and the first photo becomes current.
                                    if (m_controller.getImageUtil() != null) {
                                        m_controller.getImageUtil().shuffle(indices);
                                    }
                                    m_controller.setCurrentImageIndex(0);
                                    m_controller.updateCoverImage();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Marks playback as started and launches the indicator from slide 0; it reads getView()
     * unchecked, so it may only run while the view exists.
     */
    public void showProgress() {
        getView().findViewById(R.id.preview_main_set_play).setActivated(true);

        updateProgress(0);
    }

    /**
     * Undoes updateProgress: the indicator returns to the left edge and hides, the strip scrolls
     * back to the start, the pending scroll tick is removed and the play button is deactivated.
     */
    public void hideProgress() {
        if (getView() != null && getActivity() != null) {
            View indicator = getView().findViewById(R.id.preview_main_play_indicator);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)indicator.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            indicator.setLayoutParams(params);
            indicator.setVisibility(View.GONE);

            HListView list = (HListView)getView().findViewById(R.id.preview_main_list);
            list.smoothScrollToPosition(0);

            m_handler.removeCallbacks(m_scrollRunnable);

            View play = getView().findViewById(R.id.preview_main_set_play);
            play.setActivated(false);
        }
    }

    /**
     * start only shortens the tick count; the per-tick distances are computed for the whole show.
     */
    private void updateProgress(int start) {
        if (m_handler != null && getActivity() != null && getView() != null) {
            View indicator = getView().findViewById(R.id.preview_main_play_indicator);
            indicator.setVisibility(View.VISIBLE);

            Point p = DisplayUtil.getScreenSizePx(getActivity());
            HListView list = (HListView)getView().findViewById(R.id.preview_main_list);
            list.smoothScrollToPosition(0);
            // The strip's height is used as the width of each photo cell.
            int photoW = list.getHeight();
            // list scroll distance per 300 ms, spread over the whole show
            int ldelta = (int)(300 * (photoW * m_controller.getSelectedFileCount() - p.x) * 1.0 /
                    (m_controller.getMilliPerSlide() * m_controller.getSelectedFileCount()));
            // indicator move per 100 ms tick
            int tw = photoW * m_controller.getSelectedFileCount();
            // The indicator travels at most one screen width. For example, with a 720 px screen,
            // 100 px photos and 10 slides at 2000 ms each: ldelta = 300*(1000-720)/20000 = 4 px
            // per 300 ms, tw is capped at 720 so tdelta = 100*720/20000 = 3 px per tick, and max =
            // 2000*10/100 = 200 ticks. When all photos fit on screen, ldelta is zero or negative
            // and the strip does not scroll.
            if (tw > p.x) {
                tw = p.x;
            }
            int tdelta = (int)(100 * tw * 1.0 /
                    (m_controller.getMilliPerSlide() * m_controller.getSelectedFileCount()));
            int i = (int)(100 * photoW * 1.0 / m_controller.getMilliPerSlide());
            // number of 100 ms ticks until the show ends
            int max = (int)(m_controller.getMilliPerSlide() * (m_controller.getSelectedFileCount() - start) / 100);
            // Kept in the field so hideProgress can remove the pending tick.
            m_scrollRunnable = new ScrollList(ldelta, tdelta, list, indicator, max);
            m_handler.post(m_scrollRunnable);

        }
    }

    private ScrollList m_scrollRunnable = null;
    /**
     * One tick of the playback animation, posted on m_handler about every 100 ms. Tick n places
     * the indicator n*thumbdelta px from the left, and every third tick scrolls the strip by
     * listdelta over 285 ms, matching the 300 ms basis of ldelta. It runs max+1 times, as count
     * goes from 0 to max, and does nothing if thumbdelta or max is negative.
     */
    class ScrollList implements Runnable {
        int listdelta;
        int thumbdelta;
        HListView list;
        View thumb;
        int count = 0;
        int max;

        ScrollList(int ld, int td, HListView l, View t, int m) {
            listdelta = ld;
            thumbdelta = td;
            max = m;
            list = l;
            thumb = t;
        }

        @Override
        public void run() {
            long time = System.currentTimeMillis();
            if (list != null && thumb != null && thumbdelta >= 0 && max >= 0) {
                if (count % 3 == 0 && listdelta > 0) {
                    list.smoothScrollBy(listdelta, 285);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)thumb.getLayoutParams();
                params.setMargins(count * thumbdelta, 0, 0, 0);
                thumb.setLayoutParams(params);

                count++;
                // The time spent in this tick, capped at 100, is taken off the 95 ms delay so
                // ticks keep their spacing; a slow tick gives a zero or negative delay, which the
                // handler treats as due at once.
                long delayed = System.currentTimeMillis() - time;
                if (delayed > 100) delayed = 100;
                if (count <= max) {
                    m_handler.postDelayed(this, 95 - delayed);
                }
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; both runnables touch views, so
     * that must be the UI thread.
     */
    private final Handler m_handler = new Handler();
    /**
     * Readiness poll: when every thumbnail is non-null it shows them, and when the controller also
     * reports the photos ready it calls updatePhotos and stops; otherwise it retries in 500 ms, so
     * the strip may be refreshed several times first. If the controller has no thumbnail list,
     * ready stays true and the poll ends without touching the strip.
     */
    private final Runnable m_runnable = new Runnable() {
        boolean ready;

        @Override
        public void run() {
            ready = true;
            if (m_controller.getThumbnails() != null) {
                List<Bitmap> thumbs = m_controller.getThumbnails();
                for (Bitmap bmp : thumbs) {
                    ready &= (bmp != null);
                }
                if (ready) {
                    updatePreviewPhotos(m_controller.getThumbnails());
                }
                ready &= m_controller.isPhotoReady();
                if (ready) {
                    updatePhotos();
                }
            }
            if (!ready) {
                m_handler.postDelayed(this, 500);
            }
        }
    };
}
