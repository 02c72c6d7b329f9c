/*
 * Keeps the user's games in two sorted lists: games that are playable or finishable, and games
 * that are neither of those nor finished. Finished games are dropped from both lists. setGames
 * rebuilds both lists from a full load, sorting once and notifying observers once. updateGame
 * moves a single game into the right list, re-sorts, and notifies observers with that game. The
 * two getMagicButtonState methods read these lists to choose which action the main button offers.
 */
package de.brirera.truefalsequiz.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Games {

	public interface GamesObserver {
		/**
		 * lastUpdatedGame is null after a full setGames reload, and is the changed game after a
		 * single update.
		 */
		void onUpdateGames(Games games, /* Nullable */Game lastUpdatedGame);
	}

	private final List<GamesObserver> observers = new ArrayList<>(2);

	private final GameList openGames = new GameList();
	private final GameList waitingGames = new GameList();

	/**
	 * Each game goes through updateGame without sorting or notifying, so loading n games costs one
	 * sort per list and one null notification instead of n of each.
	 */
	public void setGames(List<Game> games) {
		openGames.clear();
		waitingGames.clear();
		for (Game game : games) {
			updateGame(game, false);
		}

		openGames.sort();
		waitingGames.sort();

		notifyObservers(null);
	}

	public List<Game> getOpenGames() {
		return openGames.asList();
	}

	public List<Game> getWaitingGames() {
		return waitingGames.asList();
	}

	public void updateGame(Game game) {
		updateGame(game, true);
	}

	/**
	 * Removes the game from both lists first, so a game whose state changed moves between lists
	 * instead of appearing twice. A finished game ends up in neither list.
	 */
	private void updateGame(Game game, boolean singleInsert) {
		openGames.remove(game);
		waitingGames.remove(game);

		// This test runs before isFinished, so a playable or finishable game goes to the open list
		// whatever isFinished says.
		if (game.isPlayable() || game.isFinishable()) {
			openGames.add(game);
		} else if (!game.isFinished()) {
			waitingGames.add(game);
		}

		if (singleInsert) {
			openGames.sort();
			waitingGames.sort();
			notifyObservers(game);
		}
	}

	/**
	 * Order for an opponent: PLAY if an open game with them exists; REMATCH if they are a real
	 * user with no unfinished game in either list; NEXT if any open game exists; otherwise NEW.
	 */
	public MagicButtonState getMagicButtonState(User opponent) {
		return hasPlayableGame(opponent) ? MagicButtonState.PLAY : //
				(opponent.isRealUser() && isRematchPossible(opponent)) ? MagicButtonState.REMATCH //
						: (hasPlayableGame()) ? MagicButtonState.NEXT://
								MagicButtonState.NEW;
	}

	public MagicButtonState getMagicButtonState(Game game) {
		// Order for a shown game: PLAY, then FINISH unless the opponent cancelled, then NEXT,
		// REMATCH and NEW. For example, a finished game with one other open game gives NEXT even
		// when a rematch would be possible.
		return game.isPlayable() ? MagicButtonState.PLAY : //
				(game.isFinishable() && !game.isCancelledByOpponent()) ? MagicButtonState.FINISH: //
						(hasNextPlayableGame(game)) ? MagicButtonState.NEXT: //
								(isRematchPossible(game.getOpponent())) ? MagicButtonState.REMATCH: //
										MagicButtonState.NEW;
	}

	private boolean isRematchPossible(User opponent) {
		// True only for a real user with no unfinished game against them in either list.
		return !hasGameWithOpponent(opponent.getId()) && opponent.isRealUser();
	}

	private boolean hasGameWithOpponent(int opponentId) {
		return openGames.hasGameWithOpponent(opponentId) || waitingGames.hasGameWithOpponent(opponentId);
	}

	private boolean hasPlayableGame(User opponent) {
		return openGames.hasGame(opponent);
	}

	private boolean hasPlayableGame() {
		return openGames.hasGame();
	}

	private boolean hasNextPlayableGame(Game game) {
		return openGames.hasNextGame(game);
	}

	public void finishGame(Game game) {
		game.finish();
		updateGame(game);
	}

	/**
	 * Searches open games first, then waiting ones. Returns null when the id is in neither list,
	 * which includes every finished game.
	 */
	public Game getGame(long gameId) {
		Game game = openGames.getGame(gameId);
		if (game == null) {
			game = waitingGames.getGame(gameId);
		}

		return game;
	}

	/**
	 * Returns the first open game in sort order whose id differs from gameId. Throws
	 * IllegalStateException when there is no such game.
	 */
	public Game getNextGame(long gameId) {
		return openGames.getNextGame(gameId);
	}

	/**
	 * Throws IllegalStateException when no open game has this opponent, so check for a PLAY state
	 * first.
	 */
	public Game getPlayableGame(User opponent) {
		return openGames.getGame(opponent);
	}

	public void addObserver(GamesObserver observer) {
		observers.add(observer);
	}

	public void deleteObserver(GamesObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Observers are called synchronously, on the caller's thread, in the order they were added.
	 */
	private void notifyObservers(Game game) {
		for (GamesObserver observer : observers) {
			observer.onUpdateGames(this, game);
		}
	}

	public int size() {
		return openGames.size() + waitingGames.size();
	}

	/**
	 * Lookups are linear scans in the list's current order, so "first match" means first by
	 * Game.COMPARATOR as of the last sort.
	 */
	private static class GameList {

		private final List<Game> games = new ArrayList<>(20);

		boolean hasGameWithOpponent(int opponentId) {
			for (Game game : games) {
				if (game.getOpponent().getId() == opponentId && !game.isFinished()) {
					return true;
				}
			}
			return false;
		}

		Game getGame(User opponent) {
			for (Game game : games) {
				if (game.getOpponent().equals(opponent)) {
					return game;
				}
			}
			throw new IllegalStateException("no playable game with user " + opponent.getId() + " found");
		}

		Game getNextGame(long gameId) {
			for (Game game : games) {
				if (game.getId() != gameId) {
					return game;
				}
			}
			throw new IllegalStateException("no playable next game available");
		}

		boolean hasGame(User opponent) {
			for (Game game : games) {
				// A null opponent matches any game, which is how hasGame() asks whether the list
				// is non-empty.
				if (opponent == null || game.getOpponent().equals(opponent)) {
					return true;
				}
			}
			return false;
		}

		boolean hasNextGame(Game game) {
			long gameId = game.getId();
			for (Game other : games) {
				if (other.getId() != gameId) {
					return true;
				}
			}
			return false;
		}

		boolean hasGame() {
			return hasGame(null);
		}

		Game getGame(long gameId) {
			for (Game game : games) {
				if (game.getId() == gameId) {
					return game;
				}
			}
			return null;
		}

		int size() {
			return games.size();
		}

		/**
		 * Removing first keeps each game in the list at most once. The appended entry stays out of
		 * order until sort is called.
		 */
		void add(Game game) {
			remove(game);
			games.add(game);
		}

		void remove(Game game) {
			games.remove(game);
		}

		void clear() {
			games.clear();
		}

		void sort() {
			Collections.sort(games, Game.COMPARATOR);
		}

		/**
		 * A read-only view of the live list, so it shows later changes made through updateGame or
		 * setGames.
		 */
		List<Game> asList() {
			return Collections.unmodifiableList(games);
		}
	}
}
