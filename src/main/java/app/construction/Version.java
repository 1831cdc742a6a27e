package app.construction;

/**
 * The version of the file format the program writes: the first line of a .cdy file is
 * "//Cindy-" followed by it. Files of version 1.0 are read in the platform encoding, all later
 * ones in UTF-8, which is how they are written.
 */
public class Version {

    public static final String fullVersion = "2.0";
}
