/*
 * Static helpers that write and read one serialized Java object, usually an ArrayList of Strings,
 * either in a folder on external storage or in the app's private files directory. Every read goes
 * through open_string_list_stream, which resolves only ArrayList and String, so a stream naming
 * any other class fails with InvalidClassException. Every failure, including that one, is rethrown
 * as a plain IOException carrying only the message. The external writers create the folder first
 * and throw when that fails.
 */
package com.su.jc_groc;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class jc_file_io {

    public static ArrayList<String> read_one_col(String str_description, String str_app)
            throws IOException {
        // Reads the file str_description inside the str_app folder on external storage.
        return read_from_sd_file_one_col(str_description,destination_folder(str_app));
    }
    public static void save_one_col(String str_description, ArrayList<String> one_col, String str_app)
            throws IOException{
        write_to_sd_file_one_col(str_description,one_col,str_app);
    }

    /**
     * With str_app "groc" and description "lists", this gives the external storage root path
     * followed by "/groc/lists".
     */
    public static String destination_file_name(String str_description, String str_app){
        String str_folder = destination_folder(str_app);
        return (str_folder + "/" + str_description);
    }
    public static String destination_folder(String str_app){
        File root = Environment.getExternalStorageDirectory();
        return(root.getAbsolutePath() + "/" + str_app);
    }
    /**
     * Creates the folder when missing but ignores mkdirs' result, and does not create the file
     * itself.
     */
    public static File create_destination_file(String str_description, String str_app){
        File root = new File(destination_folder(str_app));
        if(!root.isDirectory()){
            root.mkdirs();
        }
        return(new File(root, str_description));
    }
    /**
     * Same layout as write_to_sd_file_one_col, but the serialized object is a single String, not a
     * list.
     */
    public static void write_text_to_external(String str_description, String one_col, String str_app)
            throws IOException {
        boolean b_result;
        File root = new File(destination_folder(str_app));
        if(!root.isDirectory()){
            b_result = root.mkdirs();
            // An existing folder skips this, and a failed mkdirs stops before any file is opened.
            if(b_result == false) throw new IOException("mkdirs returned false");
        }
        File file = new File(root, str_description);
        // FileOutputStream replaces any existing file, and try-with-resources closes it even when
        // writing throws.
        try(FileOutputStream f = new FileOutputStream(file)){
            ObjectOutputStream oos = new ObjectOutputStream(f);
            oos.writeObject(one_col);
            oos.flush();
            oos.close();
        }catch(IOException e){
            throw new IOException(e.getMessage());
        }
    }

    private static void write_to_sd_file_one_col(String str_description, ArrayList<String> one_col, String str_app)
            throws IOException{
        boolean b_result;
        File root = new File(destination_folder(str_app));
        if(!root.isDirectory()){
            b_result = root.mkdirs();
            if(b_result == false) throw new IOException("mkdirs returned false");
        }
        File file = new File(root, str_description);
        try(FileOutputStream f = new FileOutputStream(file)){
            ObjectOutputStream oos = new ObjectOutputStream(f);
            oos.writeObject(one_col);
            oos.flush();
            oos.close();
        }catch(IOException e){
            throw new IOException(e.getMessage());
        }
    }
    private static ArrayList<String> read_from_sd_file_one_col(String str_file_name, String str_path)
            throws IOException{
        File root = new File(str_path);
        File file = new File(root, str_file_name);
        try (FileInputStream fIn = new FileInputStream(file)) {
            ObjectInputStream oos = open_string_list_stream(fIn);
            ArrayList<String> returnlist = (ArrayList)oos.readObject();
            oos.close();
            return returnlist;
        }catch(ClassNotFoundException | IOException | OutOfMemoryError ex){
            throw new IOException(ex.getMessage());
        }
    }
    private static ObjectInputStream open_string_list_stream(InputStream in)
            throws IOException {
        // resolveClass is consulted for each class descriptor read from the stream. For example,
        // an ArrayList of Strings passes, while a HashMap throws before its class is loaded.
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!"java.util.ArrayList".equals(name) && !"java.lang.String".equals(name)) {
                    throw new InvalidClassException(name, "unexpected class in list file");
                }
                return super.resolveClass(desc);
            }
        };
    }
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }
    public static void save_array_list_internal(Context m_context,String str_description,ArrayList<String> returnlist)
            throws IOException{
        // MODE_PRIVATE replaces the file on each save instead of appending.
        try (FileOutputStream fos = m_context.openFileOutput(str_description, Context.MODE_PRIVATE)) {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(returnlist);
            oos.close();
        }catch(IOException e){
            throw new IOException(e.getMessage());
        }
    }
    public static boolean is_file_exists(Context m_context,String str_description){
        // getFilesDir is the directory that openFileOutput and openFileInput use, so this checks
        // the files those two write and read.
        String path = m_context.getFilesDir().getAbsolutePath() + "/" + str_description;
        File file = new File(path);
        return(file.exists());
    }
    public static ArrayList<String> read_array_list_internal(Context m_context,String str_description)
            throws IOException {
        // A missing file makes openFileInput throw FileNotFoundException, which is rethrown as
        // IOException.
        try(FileInputStream fos = m_context.openFileInput(str_description)){
            ObjectInputStream oos = open_string_list_stream(fos);
            ArrayList<String> returnlist = (ArrayList)oos.readObject();
            oos.close();
            return(returnlist);
        }catch(ClassNotFoundException | IOException e){
            throw new IOException(e.getMessage());
        }
    }
}
