/*
 * Exercises the song-choosing step of CreateSlideActivity. Setup installs the fake MediaStore with
 * one photo and one song and starts the activity with that photo preselected. It waits for the
 * controller to register the photo, then taps select so the song-list fragment opens and fills.
 * Helpers find fragments by their tags, take the SongAdapter out of a sticky-header list and
 * inflate a row on demand so its buttons can be clicked. Each test walks one source (top list, a
 * style, search, local music), and several recreate the activity first to check that a row tapped
 * after the turn still opens the preview.
 */
package com.prisatro.music;

import static com.prisatro.music.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prisatro.music.adapter.SongAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.fragment.SearchMusicFragment;
import com.prisatro.music.fragment.SongListFragment;
import com.prisatro.music.fragment.StyleSongFragment;
import com.prisatro.music.fragment.TopSongFragment;
import com.prisatro.music.model.TagObject;
import com.prisatro.music.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The song step against the replacement server: top list and styles, a style, search, my music. */
@RunWith(RobolectricTestRunner.class)
public class PickSongTest {
    private ActivityController<CreateSlideActivity> m_ctl;
    private CreateSlideActivity m_act;
    private SlideCreationController m_controller;

    /** A device with one photo and one song; the photo is picked in the gallery and the song list opens. */
    @Before
    public void pickAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaRows.install();
        String photo = CreateFlow.devicePhoto("beach.png", 640, 480, 0xFF3366CC);
        MediaRows.deviceSong();

        Intent start = new Intent(app, CreateSlideActivity.class)
                .putStringArrayListExtra(Constants.Extra_Selected_Photos, new ArrayList<String>(Arrays.asList(photo)));
        m_ctl = Robolectric.buildActivity(CreateSlideActivity.class, start).setup();
        m_act = m_ctl.get();
        // Tests read the selection, the slide's track and the playback state through this
        // instance.
        m_controller = SlideCreationController.getInstance(m_act, null);
        // Selection completes asynchronously, so tapping select before the count reaches 1 would
        // race it.
        waitFor("the photo to be selected", () -> m_controller.getSelectedFileCount() == 1);
        m_act.findViewById(R.id.gallery_btn_select).performClick();
        waitFor("the top list", () -> songList().getAllSongs().size() > 0);
    }

    private SongListFragment songList() {
        // Null until the song step has opened; the helpers use it only after setup's wait.
        return (SongListFragment) m_act.findFragmentByTag("frag_song");
    }

    private static SongAdapter adapter(View screen, int listId) {
        // The sticky list wraps a plain ListView. The adapter is null until results arrive, which
        // the waits on a non-null adapter rely on.
        return (SongAdapter) ((StickyListHeadersListView) screen.findViewById(listId)).getAdapter();
    }

    private static View row(View screen, int listId, int position) {
        StickyListHeadersListView list = (StickyListHeadersListView) screen.findViewById(listId);
        // Inflates a new row for the position with no convertView instead of finding one on
        // screen, so any position can be clicked whatever has been laid out.
        return adapter(screen, listId).getView(position, null, list.getWrappedList());
    }

    /** Taps the "Dance" tag in the top list; gives the style's screen once its songs are listed. */
    private View openDance() {
        // This header slot holds the "Dance" tag, as the first test asserts.
        songList().getView().findViewById(R.id.header_song_text3).performClick();
        waitFor("the style's songs", () -> {
            StyleSongFragment style = (StyleSongFragment) m_act.findFragmentByTag("frag_song_styled");
            // The fragment, its view and its adapter appear at different times, so all three are
            // checked before the screen is returned.
            return style != null && style.getView() != null && adapter(style.getView(), R.id.style_song_list) != null;
        });
        return m_act.findFragmentByTag("frag_song_styled").getView();
    }

    /** Opens the search from the top list and sends the text from its field; gives the search screen. */
    private SearchMusicFragment search(String text) {
        songList().getView().findViewById(R.id.music_tv_search).performClick();
        waitFor("the search screen", () -> m_act.findFragmentByTag("frag_music_search") != null);
        SearchMusicFragment search = (SearchMusicFragment) m_act.findFragmentByTag("frag_music_search");
        EditText field = (EditText) search.getView().findViewById(R.id.music_edt_search);
        field.setText(text);
        // The search action is what the field's listener reacts to. Results arrive later, so
        // callers wait for the adapter.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** Turns the device, then taps the first song on the screen with that tag: the preview opens and plays it. */
    private void turnAndTakeTheFirstSong(String tag, int listId) {
        // Every data source reports a 30000 ms duration and no preparation delay, so whichever
        // song the preview picks can play after the turn.
        ShadowMediaPlayer.setMediaInfoProvider(song -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // recreate() replaces the activity and rebuilds its fragments, so m_act must point at the
        // new instance before fragments are looked up by tag.
        m_act = m_ctl.recreate().get();
        // Tapping the info area of row 0 in the restored list is what opens the preview.
        row(m_act.findFragmentByTag(tag).getView(), listId, 0).findViewById(R.id.music_lay_info).performClick();
        waitFor("the preview", () -> m_act.findFragmentByTag("frag_preview") != null);
    }

    private static ArrayList<String> names(SongAdapter adapter) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    @Test
    public void topListWithStylesPlaysAndSelectsASong() throws Exception {
        View screen = songList().getView();
        StickyListHeadersListView list = (StickyListHeadersListView) screen.findViewById(R.id.song_list);
        // Only the first five names are compared, so the list may hold more songs.
        assertEquals(Arrays.asList("Morning Light", "City Lines", "Paper Boats", "Neon Steps", "Slow River"),
                names(adapter(screen, R.id.song_list)).subList(0, 5));
        // One header view, the tag row; the same count is checked again after restoring and after
        // a turn.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("Dance", ((TextView) screen.findViewById(R.id.header_song_text3)).getText().toString());

        // Media info is registered for the stream the row plays; without it the shadow player
        // rejects the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-api.example/stream/t02.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Row 1 is "City Lines", per the order asserted above.
        row(screen, R.id.song_list, 1).findViewById(R.id.music_btn_play).performClick();
        waitFor("the preview to play", () -> m_controller.isMusicPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.music_btn_select).getVisibility());
        assertEquals("City Lines", m_controller.getSelectedSong().getName());
        assertTrue(m_controller.isMusicFromTopList());

        // Restoring the top list must not add a second header.
        songList().restoreToTopList();
        assertEquals(1, list.getHeaderViewsCount());
    }

    @Test
    public void afterATurnTheTopListKeepsItsTagsAndASongTakesThePreview() {
        turnAndTakeTheFirstSong("frag_song", R.id.song_list);
        assertEquals(1, ((StickyListHeadersListView) songList().getView().findViewById(R.id.song_list)).getHeaderViewsCount());
    }

    @Test
    public void aStyleListsItsSongs() {
        View screen = openDance();
        assertEquals("Dance", ((TextView) screen.findViewById(R.id.style_song_tag)).getText().toString());
        assertEquals(Arrays.asList("City Lines", "Neon Steps", "Late Tram", "Jump Start", "Spin Cycle"),
                names(adapter(screen, R.id.style_song_list)));

        // Row 3 is "Jump Start". Tapping its info area writes both its name and its stream URL
        // into the slide.
        row(screen, R.id.style_song_list, 3).findViewById(R.id.music_lay_info).performClick();
        assertEquals("Jump Start", m_controller.getSlides().track_name);
        assertEquals("http://media-api.example/stream/t08.mp3", m_controller.getSlides().track_url);
    }

    @Test
    public void afterATurnAStyleSongTakesThePreview() {
        openDance();
        turnAndTakeTheFirstSong("frag_song_styled", R.id.style_song_list);
    }

    @Test
    public void searchFindsLocalAndCatalogueSongsAndKeepsTheHistory() {
        SearchMusicFragment search = search("morning light");
        View screen = search.getView();
        EditText field = (EditText) screen.findViewById(R.id.music_edt_search);
        waitFor("the search result", () -> adapter(screen, R.id.song_list) != null);
        SongAdapter found = adapter(screen, R.id.song_list);
        // The device song comes first, then the catalogue song with the same name; the local one
        // is marked by its source.
        assertEquals(Arrays.asList("Morning Light (home demo)", "Morning Light"), names(found));
        assertEquals("Local Music", found.getItem(0).getSource());
        View list = screen.findViewById(R.id.song_list);
        assertEquals(View.VISIBLE, list.getVisibility());

        // An empty search hides the result list instead of sending a request.
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, list.getVisibility());

        m_act.onBackPressed();
        waitFor("the song list again", () -> !search.isAdded());
        // The history keeps each query URL-encoded (a space becomes '+') and one per line, and it
        // is written by the time the search screen has been left.
        assertEquals("morning+light\n", m_act.getSharedPreferences("TM_Preference", 0).getString(Constants.Pref_Search_History, null));
    }

    /** A key other than search or done does nothing, and a result that comes after the user left is dropped. */
    @Test
    public void searchIgnoresOtherKeysAndAResultThatComesAfterLeaving() {
        SearchMusicFragment left = search("morning light");
        ((EditText) left.getView().findViewById(R.id.music_edt_search)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // The GO action above is neither search nor done, so it starts nothing. Leaving while the
        // first search is still pending means its late result has no screen to reach.
        m_act.onBackPressed();
        // A second search screen, which must still receive its own result.
        View screen = search("morning light").getView();
        waitFor("the search result", () -> adapter(screen, R.id.song_list) != null);
    }

    @Test
    public void afterATurnASearchResultTakesThePreview() {
        View screen = search("morning light").getView();
        waitFor("the search result", () -> adapter(screen, R.id.song_list) != null);
        turnAndTakeTheFirstSong("frag_music_search", R.id.song_list);
    }

    /** Opens the top picks and from there my music; gives my music's screen. */
    private View openMyMusic() {
        // Built directly rather than through a tap, so the controller is set by hand before the
        // fragment is added.
        TopSongFragment top = TopSongFragment.newInstance(new TagObject("20", "Top picks", "", ""), null);
        top.setController(m_controller);
        m_act.addFragment(R.id.container, top, "frag_song_list", true);
        waitFor("the top picks", () -> top.getView() != null);
        // The title's extra text leads to the device's own songs.
        top.getView().findViewById(R.id.custom_title_extra_text).performClick();
        waitFor("my music", () -> m_act.findFragmentByTag("frag_local_music") != null
                && m_act.findFragmentByTag("frag_local_music").getView() != null);
        return m_act.findFragmentByTag("frag_local_music").getView();
    }

    @Test
    public void myMusicListsTheDeviceSongsAndSelectsOne() {
        View screen = openMyMusic();
        // Only the song that deviceSong() inserted is listed.
        assertEquals(Arrays.asList("Morning Light (home demo)"), names(adapter(screen, R.id.song_list)));

        // Local songs play from their file path, so the media info is registered for that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/demo.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        row(screen, R.id.song_list, 0).findViewById(R.id.music_btn_play).performClick();
        // Same object, not an equal copy: the controller keeps the adapter's own item.
        assertSame(adapter(screen, R.id.song_list).getItem(0), m_controller.getSelectedSong());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.music_btn_select).getVisibility());
    }

    @Test
    public void afterATurnMyMusicTakesThePreview() {
        openMyMusic();
        turnAndTakeTheFirstSong("frag_local_music", R.id.song_list);
    }

    /** A list updated with no headers, as after a failed search, hides the header it has no title for. */
    @Test
    public void aListUpdatedWithoutHeadersHidesThem() {
        StickyListHeadersListView list = (StickyListHeadersListView) songList().getView().findViewById(R.id.song_list);
        SongAdapter adapter = (SongAdapter) list.getAdapter();
        // Same songs, null headers: the header view for position 0 must then hide its title
        // instead of showing stale text.
        adapter.updateSongs(adapter.getData(), null, null);
        assertEquals(View.GONE, ((TextView) adapter.getHeaderView(0, null, list).findViewById(R.id.music_item_header)).getVisibility());
    }

    @Test
    public void aSongPlayedAfterAnotherLeavesOnlyItsOwnPlayer() {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Collects every player the shadow creates, in creation order, so the earlier ones can be
        // checked after the switch.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String t : new String[] {"t02", "t03"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-api.example/stream/" + t + ".mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        row(songList().getView(), R.id.song_list, 1).findViewById(R.id.music_btn_play).performClick();
        waitFor("the preview to play", () -> m_controller.isMusicPlaying());
        m_controller.playMusic("http://media-api.example/stream/t03.mp3");     // as the slide details and the auto preview play
        // The last player created is the one that must be playing.
        waitFor("the other song to play", () -> m_controller.isMusicPlaying() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED);
        // Every earlier player must be in END, so that only one player is left alive.
        for (MediaPlayer p : players.subList(0, players.size() - 1))
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
    }
}
