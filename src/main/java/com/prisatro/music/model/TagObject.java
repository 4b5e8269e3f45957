/*
 * Plain holder of four tag strings set once in the constructor. Only id and title have getters;
 * order and playlist appear only in toString.
 */
package com.prisatro.music.model;

/**
 * A music style tag from the catalogue's tag list; its id names the tag's song list.
 */
public class TagObject {
	private String m_id;
	private String m_title;
	private String m_order;
	private String m_playlist;

	/**
	 * Values are stored as given, null included.
	 */
	public TagObject(String id, String title, String order, String playlist) {
		m_id = id;
		m_title = title;
		m_order = order;
		m_playlist = playlist;
	}

	public String getId() {
		return m_id;
	}

	public String getTitle() {
		return m_title;
	}

	/**
	 * For logs, e.g. "TagObject{id=20, title=Top picks, order=1, playlist=7}".
	 */
	@Override
	public String toString() {
		return "TagObject{id=" + m_id + ", title=" + m_title + ", order=" + m_order + ", playlist=" + m_playlist + "}";
	}
}
