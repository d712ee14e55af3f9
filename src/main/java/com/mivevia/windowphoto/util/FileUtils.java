/*
 * Holds a static list of image paths that collectImages fills and other classes read, two caption
 * strings, and a folder-creation helper for external storage.
 */
package com.mivevia.windowphoto.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {

    /**
     * collectImages only appends and never clears, so scanning a folder twice lists each file
     * twice.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.example.photoapp";
    public static String appFolderName = "Repeat_Photo";


    //create folder in storage
    public static boolean createFolder(String folderName){

        // Returns true if the folder already exists or if mkdir or mkdirs (which also makes
        // missing parents) succeeds.
        File newFolder = new File(Environment.getExternalStorageDirectory(), "/" + folderName);
        if(newFolder.exists()){

            System.out.println("Can't create folder");
            return true;
        }
        else{
            // create the folder.
           if( newFolder.mkdir() || newFolder.mkdirs()){
               return true;
           }else {
               return false;
           }
        }
    }

    public static void collectImages(File imagesDir) {

        //create an array of files present in folder
        File[] allFiles = imagesDir.listFiles();

        //iterating through each file found in folder
        if (allFiles != null) {
            // Walks from the last entry to the first. A null array (not a directory, or an I/O
            // error) goes to the else branch.
            for (int i = (allFiles.length - 1); i >= 0; i--) {

                String imagePath = allFiles[i].toString();
                File file = new File(imagePath);
                String fileSize = String.valueOf(file.length());
                Log.d("" + file.length(), "" + fileSize);

                // Case-sensitive substring test: ".JPG" is skipped, and ".jpg" anywhere in the
                // path is enough to match.
                if (file.toString().contains(".jpg") || file.toString().contains(".gif") || file.toString().contains(".jpeg")) {
                    imagePaths.add(imagePath);
                }
                System.out.println(imagePath);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }
}
