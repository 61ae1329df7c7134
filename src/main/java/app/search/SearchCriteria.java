package app.search;

public class SearchCriteria {
}
