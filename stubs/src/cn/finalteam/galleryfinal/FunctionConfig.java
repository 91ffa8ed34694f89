// Stand-in for the GalleryFinal library's cn.finalteam.galleryfinal.FunctionConfig (library not served).
// The stand-in picker offers no camera, editing or preview, so the settings only travel along.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    public static class Builder {
        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
