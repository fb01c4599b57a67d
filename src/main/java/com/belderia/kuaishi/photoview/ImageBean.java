package com.belderia.kuaishi.photoview;

/**
 * One album of the picker: the folder name, how many images it holds and the path of its first
 * image, used as the cover.
 */
public class ImageBean {

	private String topImagePath;
	private String folderName;
	private int imageCounts;

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

}
