package series.test.online.com.onlinetestseries.model.incrementaltestmodel;

/**
 * The silly mistake block of "static_text" (a heading and its reason options). The screens read
 * that block from the JSON directly, so Gson fills no fields here.
 */
public class SillyMistake {
}
