package app.hunter.com.model;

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
}
