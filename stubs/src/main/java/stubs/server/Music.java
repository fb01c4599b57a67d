// Part of the backend stand-in (see Backend): singers and songs.
package stubs.server;

class Music {

	Music(final Backend backend) {
		final Table singers = backend.table("singers", "singer_id");
		final Table songs = backend.table("songs", "music_id");
		// The singers of one music channel (sub_menu_id), six a page.
		backend.on("/music", "view_singer", params -> Table.page(Backend.ok(), "more_list",
				singers.where(row -> row.getString("sub_menu_id").equals(params.get("sub_menu_id"))),
				params.get("index"), 6));
		// One singer's songs; music_path and lyric_path are files served under /files.
		backend.on("/music", "music_list", params -> Table.page(Backend.ok(), "more_list",
				songs.where(row -> row.getString("singer_id").equals(params.get("singer_id"))),
				params.get("index"), 10));
	}
}
