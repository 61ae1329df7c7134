package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import text.Html2;

import model.BookPage;
import model.PdfRowTag;

import app.actions.UnsavedChangesPrompt;
import app.actions.ViewUtils;
import app.coin.insert.BookDismissListener;
import app.coin.insert.DialogActionListener;
import app.coin.insert.EditPaletteListener;
import app.config.PageListHolder;
import app.host.BasicMenuActivity;
import app.model.Volume;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyGrid;
import it.dv.pocket.engine.gui.NumberButton;
import it.dv.pocket.engine.gui.NumberButton.OnChangeNumberListener;

import java.util.List;

import app.filters.CharFilter;

/**
 * Maschera per la gestione delle pagine del Book.
 */
public class MascheraDialogBook extends BasicMenuActivity implements OnClickListener
{
  // Id del volume
  public int volumeId;

  /**
   * Its enabled state doubles as the dirty flag; see hasUnsavedChanges.
   */
  public MyButton okButton;

  // Galleria per la visualizzazione e la selezione dei cassetti
  public AbsSpinner pagesGallery;

  // Tag contenente i dati della riga
  public PdfRowTag rowTag;

  public String bookName;

  // Vero se si sta editando un elenco di cassetti
  public boolean isCassette;

  // Constraints sul nome della pagina/modulo/cassetto
  public static final InputFilter NAME_FILTERS[] =
    {new CharFilter(" ", ":#|_.;-[]?()!=@{}+")};


  /**
   * Unsaved changes equal an enabled OK button. Every edit to the pages must enable it.
   */
  @Override
  public boolean hasUnsavedChanges()
  {
    return okButton.isEnabled();
  }

  @Override
  public void setSaveEnabled(final boolean enabled)
  {
    ViewUtils.setButtonEnabled(okButton, enabled);
  }

  @Override
  public void onClick(final View btn)
  {
    // Recupero l'adapter della lista dei cassetti
    final PageAdapter listaPagine = ((PageAdapter)pagesGallery.getAdapter());

    if(btn.getId() == R.id.btnOK)
    {
      // Impacchetto i dati e li restituisco
      final Intent nuovoIntent = new Intent();
      final Bundle extras = new Bundle();
      extras.putInt("idVolume", volumeId);

      // Builds a comma-separated list with one entry per page: the encoded rows followed by the
      // encoded columns. The loop puts a leading comma, removed below. No pages give an empty
      // string.
      final StringBuilder pagineStr = new StringBuilder();
      for(final BookPage pagina : listaPagine.pages)
      {
        pagineStr.append(",");
        pagineStr.append(Volume.encode(pagina.rows));
        pagineStr.append(Volume.encode(pagina.columns));
      }
      if(pagineStr.length() > 0)
      {
        pagineStr.deleteCharAt(0);
      }
      extras.putString("pagineStr", pagineStr.toString());

      // The pages are sent both as the encoded string and as a serialized list.
      extras.putSerializable("pagine", new PageListHolder(listaPagine.pages));

      // Passo l'elenco pagine e il tag riga all'activity chiamante
      extras.putSerializable("tagRiga", rowTag);
      extras.putInt("numPagine", listaPagine.pages.size());
      nuovoIntent.putExtras(extras);
      setResult(RESULT_OK, nuovoIntent);

      finish();
    }
    else if(btn.getId() == R.id.btnAnnulla)
    {
      // Annullo l'inserimento pagine
      new UnsavedChangesPrompt(this)
      {
        @Override
        public void discardChanges()
        {
          MascheraDialogBook.this.finish();
        }
      }
      .requestClose(okButton.isEnabled());
    }
  }


  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    initActivity(savedInstanceState, R.string.help_dialog_book, R.layout.maschera_dialog_book, false);

    // Recupero i dati passati dall'activity precedente e li interrogo solo in fase di creazione
    final Bundle dati = getIntent().getExtras();
    // All setup, including okButton and the gallery, happens only when extras are present.
    if(null != dati)
    {
      volumeId = dati.getInt("idVolume");

      okButton = findViewById(R.id.btnOK);
      okButton.setOnClickListener(this);

      findViewById(R.id.btnAnnulla).setOnClickListener(this);

      bookName = dati.getString("nomeLibro");
      ((TextView)findViewById(R.id.txtNomeLibro)).setText(bookName);

      rowTag = (PdfRowTag)dati.getSerializable("tagRiga");
      isCassette = "C".equals(dati.getString("tipoLibro"));

      // Carico i cassetti e li setto nella galleria
      pagesGallery = (AbsSpinner)findViewById(R.id.galleryPages);
      final Point size = ViewUtils.getDisplaySize(this);
      pagesGallery.setLayoutParams(
        new LinearLayout.LayoutParams(pagesGallery.getLayoutParams().width,
          ViewUtils.isPortrait(this) ? size.x : (int)(size.y * 0.75)));
      pagesGallery.setAdapter(new PageAdapter(PageListHolder.pagesFromBundle(dati)));

      // Ridisegno la galleria con lo sfondo giusto
      pagesGallery.setBackgroundColor(ViewUtils.getColor(android.R.color.transparent));
      ((LinearLayout)pagesGallery.getParent()).setBackgroundColor(ViewUtils.backgroundColor);

      // Disabled after loading, so the initial state does not count as a change.
      ViewUtils.setButtonEnabled(okButton, false);
    }
  }


  /* Converte l'indice di pagina nell'indice dell'elenco degli elementi della riga, saltando i
   * divisori ('D')
   */
  public static int listIndex(final MascheraDialogBook bookDialogActivity,
                              final int pageIdx)
  {
    // Maps a page index to an index in rowTag.elements, stepping over 'D' dividers. Example: with
    // elements [I, D, I, I], page 2 maps to 3. Element 0 is counted as page 0 without checking it,
    // and the result may equal the list size, which marks an append position.
    int j = 0;
    for(int i = 0; i < pageIdx; i++)
    {
      do
      {
        j++;
      }
      while(j < bookDialogActivity.rowTag.elements.size() &&
            bookDialogActivity.rowTag.elements.get(j).charValue() == 'D');
    }
    return j;
  }


  public class PageAdapter extends BaseAdapter implements OnClickListener, OnChangeNumberListener
  {
    public static final int ZERO = 0;

    public final List<BookPage> pages;

    // The dialog this adapter edits the pages of, read by the listeners of its cells
    public final MascheraDialogBook dialog = MascheraDialogBook.this;

    // Inflater per la visualizzazione di ogni pagina
    public final LayoutInflater inflater;


    public PageAdapter(final List<BookPage> pages)
    {
      inflater = getLayoutInflater();
      this.pages = pages;
    }

    /**
     * Even positions hold add buttons and odd positions hold page editors. Example: 2 pages give 5
     * items: add, page 0, add, page 1, add.
     */
    @Override
    public int getCount()
    {
      /* La lista visualizza le pagine e un pulsante per l'aggiunta di una pagina alla fine di ogni
       * pagina
       */
      return (pages.size() * 2) + 1;
    }

    @Override
    public Object getItem(final int position)
    {
      return pages.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
      return position;
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
      View rowView;
      ViewHolder holder;

      // For an editor this is its page. For an add button it is the insertion index; position 4
      // inserts at 2.
      final int currentPage = position / 2;

      // Posizione dispari: editor della pagina; posizione pari: pulsante di aggiunta
      if(position % 2 == 1)
      {
        // A recycled view may be an add button, so an editor is inflated in that case.
        if(null == convertView || convertView instanceof ImageButton)
        {
          // Creo la vista dell'editor di pagina
          rowView = inflater.inflate(R.layout.comp_page_editor, parent, false);
          holder = new ViewHolder();

          holder.numberView = (TextView) rowView.findViewById(R.id.txtPagina);
          holder.numberView.setGravity(Gravity.CENTER);

          holder.nameView = (TextView) rowView.findViewById(R.id.txtNomePagina);
          holder.grid = (MyGrid) rowView.findViewById(R.id.pageGrid);

          holder.rowsWheel = (NumberButton) rowView.findViewById(R.id.wheelRows);
          // Rows and columns are limited to 1..30.
          holder.rowsWheel.setMinValue(1);
          holder.rowsWheel.setMaxValue(30);
          holder.rowsWheel.setOnChangeNumberListener(this);

          holder.colsWheel = (NumberButton) rowView.findViewById(R.id.wheelCols);
          holder.colsWheel.setMinValue(1);
          holder.colsWheel.setMaxValue(30);
          holder.colsWheel.setOnChangeNumberListener(this);

          holder.deleteButton = (MyButton) rowView.findViewById(R.id.btnDelete);
          holder.deleteButton.setOnClickListener(this);

          holder.editButton = (MyButton) rowView.findViewById(R.id.btnEdit);
          holder.editButton.setOnClickListener(this);

          rowView.setTag(holder);
        }
        else
        {
          rowView = convertView;
          holder = (ViewHolder) rowView.getTag();
        }

        // Disegno il cassetto
        holder.numberView.setText(new StringBuilder(getString(R.string.page)).append(' ').append(currentPage + 1));
        holder.nameView.setText(pages.get(currentPage).name);
        holder.nameView.setTag(Integer.valueOf(currentPage));

        // Setto il numero di righe e colonne
        holder.grid.setRighe(pages.get(currentPage).rows);
        holder.grid.setColonne(pages.get(currentPage).columns);
        // Setto lo sfondo
        holder.grid.setBackgroundResource(isCassette ? R.drawable.cassetti_small : R.drawable.page_small);
        // Setto il margine sx
        holder.grid.marginX = (int) ViewUtils.dpToPx(MascheraDialogBook.this, isCassette ? 3.0F : 15.0F);

        // Imposto il tag per intercettare il cambiamento del numero di righe o colonne
        holder.rowsWheel.setTag(new PageTag(holder.grid, currentPage, true));
        holder.colsWheel.setTag(new PageTag(holder.grid, currentPage, false));

        // Conservo lo stato del pulsante Ok durante l'impostazione dei valori
        final boolean okEnabled = MascheraDialogBook.this.hasUnsavedChanges();

        // Recupero numero di righe e colonne del record
        holder.rowsWheel.setValue(pages.get(currentPage).rows);
        holder.colsWheel.setValue(pages.get(currentPage).columns);

        ViewUtils.setButtonEnabled(okButton, okEnabled);

        // Aggiorno i tag da usare per il delete e l'edit
        holder.deleteButton.setTag(Integer.valueOf(currentPage));
        holder.editButton.setTag(Integer.valueOf(currentPage));

        if(!ViewUtils.isPortrait(MascheraDialogBook.this))
        {
          // Altezza della pagina pari al 75% del display
          final Point wh = ViewUtils.getDisplaySize(MascheraDialogBook.this);
          rowView.getLayoutParams().height = (int)(wh.y * 0.75);
        }
      }
      else
      {
        MyButton aggiungi;
        // A recycled view may be an editor layout, so a new button is created then.
        if(null == convertView || !(convertView instanceof MyButton))
        {
          // Inserisco il pulsante per aggiungere una pagina
          aggiungi = new MyButton(MascheraDialogBook.this);
          aggiungi.setContentDescription(getString(R.string.add));
          aggiungi.setImageResource(R.drawable.ics_tool_add);
          aggiungi.setOnClickListener(this);
        }
        else
        {
          aggiungi = (MyButton)convertView;
        }

        // Affianco il pulsante di aggiunta ad ogni modulo
        aggiungi.setTag(Html2.newBuilder("").append(position / 2).toString());
        return aggiungi;
      }

      return rowView;
    }


    /**
     * Inserts an empty 5x5 page at the button's index. When a row tag exists, it also gets an 'I'
     * element at the matching list index, so its elements stay aligned with the pages. Example:
     * inserting at 1 selects position 3, the new page's editor.
     */
    private void addPage(final View pulsante)
    {
      // Ottengo l'indice della pagina da aggiungere
      final int nuovaPagina = Integer.parseInt(pulsante.getTag().toString());
      if(null != rowTag)
      {
        rowTag.elements.add(MascheraDialogBook.listIndex(MascheraDialogBook.this, nuovaPagina), Character.valueOf('I'));
      }

      // Aggiungo l'elemento all'adapter
      ((PageAdapter)pagesGallery.getAdapter()).pages.add(nuovaPagina, new BookPage("", 5, 5));
      ((PageAdapter)pagesGallery.getAdapter()).notifyDataSetChanged();

      // Rendo visibile graficamente il nuovo cassetto
      pagesGallery.setSelection((nuovaPagina * 2) + 1);

      ViewUtils.setButtonEnabled(okButton, true);
    }


    /**
     * Any view other than the delete or edit button is treated as an add button.
     */
    @Override
    public void onClick(final View vista)
    {
      final AlertDialog.Builder dialog;

      // Vedo quale pulsante ha generato l'evento
      if(vista.getId() == R.id.btnDelete)
      {
        dialog = new AlertDialog.Builder(MascheraDialogBook.this)
          .setMessage(R.string.confirm_page_delete).setCancelable(false)
          .setPositiveButton(MascheraDialogBook.this.getString(R.string.yes), new EditPaletteListener(this, vista))
          .setNegativeButton(MascheraDialogBook.this.getString(R.string.no), BookDismissListener.INSTANCE);
      }
      else if(vista.getId() == R.id.btnEdit)
      {
        final EditText editText = new MyEditText(MascheraDialogBook.this);
        editText.setFilters(MascheraDialogBook.NAME_FILTERS);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setText(pages.get(((Integer)vista.getTag()).intValue()).name);

        dialog = new AlertDialog.Builder(MascheraDialogBook.this).setTitle(bookName)
          .setMessage(R.string.enter_page_name).setView(editText)
          .setPositiveButton(R.string.ok, new DialogActionListener(this, vista, editText))
          .setNegativeButton(R.string.cancel, null);
      }
      else
      {
        addPage(vista);
        return;
      }

      dialog.show();
    }


    /**
     * Updates both the drawn grid and the page record, then marks the dialog as changed.
     */
    @Override
    public void onNumberChanged(final NumberButton nuovoNumero)
    {
      // Aggiorno la griglia relativa al cambiamento di numero di righe o colonne
      final PageTag tag = (PageTag)nuovoNumero.getTag();
      final MyGrid grid = tag.grid;

      final boolean isRows = tag.isRows;

      final int newValue = nuovoNumero.getValue();
      if(isRows)
      {
        grid.setRighe(newValue);
      }
      else
      {
        grid.setColonne(newValue);
      }
      grid.postInvalidate();

      // Aggiorno il record in memoria
      if(tag.isRows)
      {
        pages.get(tag.index).rows = nuovoNumero.getValue();
      }
      else
      {
        pages.get(tag.index).columns = nuovoNumero.getValue();
      }

      ViewUtils.setButtonEnabled(okButton, true);
    }

  } // Fine inner-class PageAdapter


  // Contiene riferimenti UI per la riga di un cassetto
  public static class ViewHolder
  {
    //Scritta riportante il numero del modulo
    public TextView numberView;

    //Nome del modulo
    public TextView nameView;

    //Griglia del cassetto dove si disegnano i record
    public MyGrid grid;

    //Contatori di righe e colonne del cassetto
    public NumberButton rowsWheel;
    public NumberButton colsWheel;

    //Pulsanti di cancellazione ed edit nome cassetto
    public MyButton deleteButton;
    public MyButton editButton;
  } // Fine inner-class ViewHolder


  /**
   * Binds a rows or columns wheel to its page index and grid.
   */
  public static class PageTag
  {
    public final int index;
    public final MyGrid grid;
    public final boolean isRows;

    public PageTag(final MyGrid grid, final int index, final boolean isRows)
    {
      this.grid = grid;
      this.index = index;
      this.isRows = isRows;
    }

  } // Fine inner-class PageTag

}
