package core2.maz.com.core2.managers;

import core2.maz.com.core2.application.MyApplication;

import java.io.File;

public class FileManager {

    /** The cropped image for this name, under files/images (the FileProvider's path). */
    public static File getCropedImageFileName(String name) {
        File dir = new File(MyApplication.getAppContext().getFilesDir(), "images");
        // Creates the folder first so the caller can write the file straight away.
        dir.mkdirs();
        return new File(dir, name + ".png");
    }
}
