package app.hunter.com.model;

import app.hunter.com.display.MainTab;

/**
 * Which stores are switched on by the server config.
 */
public class OnOff {
	private int app;
	private int comic;
	private int ebook;
	private int film;
	private int wallpaper;
	private int ringtone;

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
			return true;
		}
	}
}
