// Stand-in for the GalleryFinal library's cn.finalteam.galleryfinal.model.PhotoInfo (library not served).
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
