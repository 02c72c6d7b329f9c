// Stand-in server for the game's HTTP API (the real game server can't be had): its own small bank of
// quiz questions (four answers, the first one correct) for the 15 categories, and true/false facts.
// Ids are fixed by the position in this file, so they stay the same across restarts.
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class QuestionBank {

    /** The 15 quiz category names, as the client spells them. */
    static final List<String> CATEGORIES = Collections.unmodifiableList(Arrays.asList(
            "nature", "geo", "internet", "sport", "games", "lifestyle", "food", "tv", "film", "history",
            "tech", "science", "books", "body", "music"));

    /** The category of the fact round (round 5). */
    static final String FACT_CATEGORY = "true";

    static final class Question {
        final int id;
        final String category;
        final String text;
        final String[] answers;

        Question(int id, String category, String text, String[] answers) {
            this.id = id;
            this.category = category;
            this.text = text;
            this.answers = answers;
        }
    }

    static final class Fact {
        final int id;
        final String text;
        final boolean correct;
        final String info;

        Fact(int id, String text, boolean correct, String info) {
            this.id = id;
            this.text = text;
            this.correct = correct;
            this.info = info;
        }
    }

    private final Map<Integer, Question> questions = new LinkedHashMap<>();
    private final Map<String, List<Question>> byCategory = new LinkedHashMap<>();
    private final Map<Integer, Fact> facts = new LinkedHashMap<>();

    QuestionBank() {
        cat("nature",
                q("Which animal is the largest mammal on Earth?", "Blue whale", "African elephant", "Giraffe", "Hippopotamus"),
                q("What do bees collect from flowers to make honey?", "Nectar", "Sap", "Dew", "Resin"),
                q("Which gas do plants take from the air for photosynthesis?", "Carbon dioxide", "Oxygen", "Nitrogen", "Helium"),
                q("How many legs does a spider have?", "8", "6", "10", "12"));
        cat("geo",
                q("What is the capital of Australia?", "Canberra", "Sydney", "Melbourne", "Perth"),
                q("Which is the longest river in South America?", "Amazon", "Paran\u00e1", "Orinoco", "Magdalena"),
                q("On which continent is the Sahara desert?", "Africa", "Asia", "Australia", "South America"),
                q("Which ocean lies between Africa and Australia?", "Indian Ocean", "Atlantic Ocean", "Pacific Ocean", "Arctic Ocean"));
        cat("internet",
                q("What does the abbreviation URL stand for?", "Uniform Resource Locator", "Universal Relay Link", "Unified Router List", "User Request Line"),
                q("Which protocol encrypts web traffic and shows a padlock in browsers?", "HTTPS", "FTP", "SMTP", "Telnet"),
                q("What is unwanted bulk e-mail called?", "Spam", "Cookies", "Cache", "Bookmarks"),
                q("What does \"www\" stand for in web addresses?", "World Wide Web", "Wide Web World", "Web World Wide", "World Web Window"));
        cat("sport",
                q("How many players does a football (soccer) team have on the field?", "11", "9", "10", "12"),
                q("In which sport does \"love\" mean a score of zero?", "Tennis", "Golf", "Cricket", "Snooker"),
                q("How many rings are in the Olympic symbol?", "5", "4", "6", "7"),
                q("How long is a marathon?", "42.195 km", "40 km", "21.1 km", "50 km"));
        cat("games",
                q("How many squares are on a chess board?", "64", "48", "81", "100"),
                q("Which chess piece can only move diagonally?", "Bishop", "Rook", "Knight", "King"),
                q("How many dots are on a standard six-sided die in total?", "21", "18", "20", "24"),
                q("In which card game do players try to get as close to 21 as possible without going over?", "Blackjack", "Poker", "Bridge", "Solitaire"));
        cat("lifestyle",
                q("Which colour do you get when you mix blue and yellow paint?", "Green", "Purple", "Orange", "Brown"),
                q("How many days does a leap year have?", "366", "365", "364", "367"),
                q("Which material is traditionally linked with a 25th wedding anniversary?", "Silver", "Gold", "Paper", "Wood"),
                q("How many hours are in a week?", "168", "144", "172", "120"));
        cat("food",
                q("Which country does the pizza margherita come from?", "Italy", "France", "Greece", "Spain"),
                q("What is the main ingredient of guacamole?", "Avocado", "Pea", "Cucumber", "Spinach"),
                q("Which nut is marzipan made from?", "Almond", "Walnut", "Hazelnut", "Cashew"),
                q("What is tofu made from?", "Soybeans", "Rice", "Chickpeas", "Wheat"));
        cat("tv",
                q("What does the abbreviation TV stand for?", "Television", "Tele-Video", "Transmitted Vision", "Tube Viewer"),
                q("In which decade did regular colour TV broadcasts start in the United States?", "1950s", "1930s", "1970s", "1980s"),
                q("What is a comedy series with recurring characters in a shared setting called?", "Sitcom", "Documentary", "Talk show", "Newscast"),
                q("What do you use to change TV channels from your sofa?", "Remote control", "Antenna", "Amplifier", "Router"));
        cat("film",
                q("What is the official name of the Oscar?", "Academy Award", "Golden Globe", "Palme d'Or", "Golden Bear"),
                q("In which city is the film festival that awards the Palme d'Or held?", "Cannes", "Venice", "Berlin", "Toronto"),
                q("Which district of Los Angeles is famous for its film industry?", "Hollywood", "Broadway", "Soho", "Harlem"),
                q("How many frames per second are standard for cinema film?", "24", "12", "30", "60"));
        cat("history",
                q("In which year did the Berlin Wall fall?", "1989", "1979", "1991", "1961"),
                q("Who was the first person to walk on the Moon?", "Neil Armstrong", "Buzz Aldrin", "Yuri Gagarin", "John Glenn"),
                q("Which ancient people built the pyramids of Giza?", "The Egyptians", "The Romans", "The Greeks", "The Persians"),
                q("In which year did the Second World War end?", "1945", "1918", "1939", "1950"));
        cat("tech",
                q("What does CPU stand for?", "Central Processing Unit", "Computer Power Unit", "Central Program Utility", "Core Processing Usage"),
                q("How many bits are in a byte?", "8", "4", "16", "10"),
                q("What is the binary number 101 in decimal?", "5", "3", "6", "10"),
                q("What does RAM stand for?", "Random Access Memory", "Read Access Memory", "Rapid Action Module", "Run All Memory"));
        cat("science",
                q("What is the chemical symbol for gold?", "Au", "Ag", "Go", "Gd"),
                q("At what temperature does water boil at sea level?", "100 \u00b0C", "90 \u00b0C", "80 \u00b0C", "120 \u00b0C"),
                q("Which planet is closest to the Sun?", "Mercury", "Venus", "Mars", "Earth"),
                q("About how fast does light travel in a vacuum?", "300,000 km/s", "30,000 km/s", "3,000 km/s", "3,000,000 km/s"));
        cat("books",
                q("Who wrote \"Romeo and Juliet\"?", "William Shakespeare", "Charles Dickens", "Jane Austen", "Mark Twain"),
                q("What is a word that reads the same forwards and backwards called?", "Palindrome", "Anagram", "Synonym", "Acronym"),
                q("Who wrote the novel \"Moby-Dick\"?", "Herman Melville", "Ernest Hemingway", "Jules Verne", "Mark Twain"),
                q("What is a word with the opposite meaning of another word called?", "Antonym", "Synonym", "Homonym", "Pseudonym"));
        cat("body",
                q("How many bones does an adult human have?", "206", "186", "226", "300"),
                q("Which organ pumps blood through the body?", "Heart", "Liver", "Lungs", "Kidneys"),
                q("What is the largest organ of the human body?", "Skin", "Liver", "Brain", "Lungs"),
                q("Which vitamin does the skin make in sunlight?", "Vitamin D", "Vitamin C", "Vitamin A", "Vitamin K"));
        cat("music",
                q("How many strings does a standard guitar have?", "6", "4", "5", "8"),
                q("How many keys does a standard piano have?", "88", "76", "92", "64"),
                q("Who composed the \"Moonlight Sonata\"?", "Ludwig van Beethoven", "Wolfgang Amadeus Mozart", "Johann Sebastian Bach", "Fr\u00e9d\u00e9ric Chopin"),
                q("How many lines does a musical staff have?", "5", "4", "6", "7"));

        fact("The Great Wall of China is longer than 5,000 kilometres.", true,
                "True: with all its sections it is more than 20,000 km long.");
        fact("Bats are blind.", false,
                "False: all bats can see, and many also find their way by echolocation.");
        fact("An octopus has three hearts.", true,
                "True: two hearts pump blood through the gills, the third through the rest of the body.");
        fact("The Moon gives off its own light.", false,
                "False: the Moon only reflects the light of the Sun.");
        fact("Honey that is stored well can stay edible for many years.", true,
                "True: its low water content and acidity keep microbes from growing.");
        fact("In botanical terms a tomato is a vegetable.", false,
                "False: botanically a tomato is a fruit, more exactly a berry.");
        fact("A group of lions is called a pride.", true,
                "True: lions live together in groups called prides.");
        fact("Sound travels faster in air than in water.", false,
                "False: in water sound travels about four times as fast as in air.");
        fact("Venus is the hottest planet in our solar system.", true,
                "True: its thick atmosphere traps heat, so it is even hotter than Mercury.");
        fact("Goldfish can only remember things for three seconds.", false,
                "False: goldfish can remember things for months.");
        fact("Water expands when it freezes.", true,
                "True: that is why ice floats on water.");
        fact("Lightning never strikes the same place twice.", false,
                "False: tall buildings are struck by lightning many times a year.");
    }

    private static String[] q(String text, String correct, String wrong1, String wrong2, String wrong3) {
        return new String[]{text, correct, wrong1, wrong2, wrong3};
    }

    private void cat(String category, String[]... entries) {
        int base = 1000 + CATEGORIES.indexOf(category) * 20;
        List<Question> list = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            String[] entry = entries[i];
            Question question = new Question(base + i + 1, category, entry[0], new String[]{entry[1], entry[2], entry[3], entry[4]});
            questions.put(question.id, question);
            list.add(question);
        }
        byCategory.put(category, list);
    }

    private void fact(String text, boolean correct, String info) {
        Fact fact = new Fact(5001 + facts.size(), text, correct, info);
        facts.put(fact.id, fact);
    }

    static boolean isQuizCategory(String name) {
        return CATEGORIES.contains(name);
    }

    Question question(int id) {
        return questions.get(id);
    }

    Fact fact(int id) {
        return facts.get(id);
    }

    /** count distinct random question ids of a category. */
    int[] pickQuestions(String category, int count, Random random) {
        List<Question> list = new ArrayList<>(byCategory.get(category));
        Collections.shuffle(list, random);
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = list.get(i).id;
        }
        return ids;
    }

    /** count distinct random fact ids. */
    int[] pickFacts(int count, Random random) {
        List<Integer> list = new ArrayList<>(facts.keySet());
        Collections.shuffle(list, random);
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }
}
