/*
 * Lets the player pick the category for the next round from three hexagon buttons. onCreate builds
 * a GameController from this activity, derives three distinct unused categories from a seed made
 * of the game id and playable round number, shows them in the hex container and starts background
 * music. A tap hands the chosen category back to the controller, back presses are swallowed and
 * push broadcasts are reported as unhandled.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.InjectView;

import com.raltatia.photon.audio.music.MusicFragment;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.audio.Tracks;
import de.brirera.truefalsequiz.controller.GameController;
import de.brirera.truefalsequiz.math.PseudoRandom;
import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.ui.widget.CategoryButton;
import de.brirera.truefalsequiz.ui.widget.HexCategoryContainer;

import java.util.ArrayList;
import java.util.Arrays;

public class ChooseCategoryActivity extends AbstractActivity implements HexCategoryContainer.OnCategoryClickListener {

    public static Intent obtainIntent(Activity context, Game game) {
        return GameController.buildIntent(context, ChooseCategoryActivity.class, game);
    }

    private GameController controller;

    @InjectView(R.id.hexCategoryContainer)
    protected HexCategoryContainer hexCategoryContainer;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_choose_category);

        controller = GameController.withActivity(this);

        Category[] categories = get3RandomCategories(controller);

        hexCategoryContainer.setCategories(categories[0], categories[1], categories[2]);
        hexCategoryContainer.setOnCategoryClickListener(this);

        // Music follows the sound setting; the fragment is added without a tag, once: a recreated
        // activity gets its old one back.
        boolean soundEnabled = getApplicationContext().getSettings().isSoundEnabled();
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction().add(
                    MusicFragment.newInstance(Tracks.BACKGROUND_AMBIENCE, soundEnabled, true),
                    null
            ).commit();
        }
    }

    @Override
    public void onCategoryClick(CategoryButton btnCategory) {
        controller.endChooseCategoryActivity(btnCategory.getCategory());
    }

    /**
     * Returning false marks every push broadcast as not handled here, without passing it to the
     * superclass.
     */
    @Override
    protected boolean onGcmBroadcastReceived(Intent intent) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // intentionally does nothing
    }

    /**
     * TRUE and every category already used in this game are excluded, and each pick is removed
     * from the pool, so the three results are distinct; at least three must remain. The seed makes
     * the choice repeatable: game id 40 in round 2 gives seed 42, so reopening this screen in that
     * round offers the same three. The long seed is cast to int, keeping its low 32 bits.
     */
    private Category[] get3RandomCategories(GameController controller) {
        Category[] categoryChoice = new Category[3];
        ArrayList<Category> availableCategories = new ArrayList<Category>(Arrays.asList(Category.values()));
        availableCategories.remove(Category.TRUE);

        Game game = controller.getGame();
        availableCategories.removeAll(game.getUsedCategories());

        long seed = controller.getGame().getId() + controller.getGame().getPlayableRoundNumber();
        PseudoRandom random = new PseudoRandom((int) seed);
        int indexOfCategory;

        for(int i=0; i < categoryChoice.length; i++) {
            indexOfCategory = random.nextInt(availableCategories.size());
            categoryChoice[i] = availableCategories.remove(indexOfCategory);
        }
        return categoryChoice;
    }
}
