package app.model;

/**
 * One condition of a contents search: a WordSearchItem (a word with its kind and match range) or
 * an IdSearchItem (an id with its kind, option and match range). ContentsSearchTask numbers the
 * conditions it is given from 1 when it builds the request parameters.
 */
public interface SearchCondition {
}
