/*
 * Keeps one int switch per store and maps menu tabs onto them through isOn. Switches start at 1,
 * and only exactly 0 turns a store off, so values like 2 or -1 still count as on.
 */
package app.hunter.com.model;

import app.hunter.com.display.MainTab;

/**
 * Which stores are switched on by the server config. Each is on until the config switches it off,
 * as when there is no config at all.
 */
public class OnOff {
	private int app = 1;
	private int comic = 1;
	private int ebook = 1;
	private int film = 1;
	private int wallpaper = 1;
	private int ringtone = 1;

	public int getApp() {
		return app;
	}

	public void setApp(int app) {
		this.app = app;
	}

	public int getComic() {
		return comic;
	}

	public void setComic(int comic) {
		this.comic = comic;
	}

	public int getEbook() {
		return ebook;
	}

	public void setEbook(int ebook) {
		this.ebook = ebook;
	}

	public int getFilm() {
		return film;
	}

	public void setFilm(int film) {
		this.film = film;
	}

	public int getWallpaper() {
		return wallpaper;
	}

	public void setWallpaper(int wallpaper) {
		this.wallpaper = wallpaper;
	}

	public int getRingtone() {
		return ringtone;
	}

	public void setRingtone(int ringtone) {
		this.ringtone = ringtone;
	}

	/** Whether a menu tab's store is switched on (APPS and GAMES share the app switch); other tabs are. */
	public boolean isOn(MainTab tab) {
		// Switching on a null tab throws NullPointerException. Example: after setApp(0),
		// isOn(APPS) and isOn(GAMES) are both false while isOn(FILMS) stays true.
		switch (tab) {
		case APPS:
		case GAMES:
			return app != 0;
		case EBOOKS:
			return ebook != 0;
		case COMICS:
			return comic != 0;
		case FILMS:
			return film != 0;
		case WALLPAPERS:
			return wallpaper != 0;
		case RINGTONES:
			return ringtone != 0;
		default:
			// Tabs without a store switch are never hidden.
			return true;
		}
	}
}
