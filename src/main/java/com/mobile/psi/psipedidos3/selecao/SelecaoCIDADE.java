/*
 * Searches cities by name and lets the user pick one. Typing is debounced with a Handler: each
 * change cancels the pending search, and when text stops changing tipoSelecaoCidade splits it into
 * up to four accent-stripped words and queries the cidade table with one LIKE per word joined by
 * AND, along with a client count for each city. Results replace the placeholder BasicoAdapter with
 * a SelecaoCidadeAdapter; tapping a city whose count is above zero saves its id under
 * "CIDADE_CONTROLE" and closes the activity, otherwise a toast is shown. Back and Up both hide the
 * keyboard before leaving.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BasicoAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelecaoCIDADE extends AppCompatActivity {

    /**
     * Null until the first search runs; cleared and the adapter notified when the field is
     * emptied.
     */
    private List<SelecaoPOJO> LISTA_RESULTADOS; // Captura dados/valores da busca
    private DbHelper mydb; // Conexao
    private BancoDeFuncoes bf = new BancoDeFuncoes();
    /**
     * Starts as an empty BasicoAdapter and is replaced by a new SelecaoCidadeAdapter after each
     * search that finds rows.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private TextView pesquisaEditText;

    /**
     * Milliseconds to wait after the last edit before searching.
     */
    long delay = 1000L;
    long ultima_edicao_texto = 0L;

    Handler digitacaoHandler = new Handler();
    private final Runnable usuario_parou_digitar = new Runnable() {
        @Override
        public void run() {
            // Runs the search only if more than 500 ms have passed since the last edit. Example:
            // last edit at time t, run posted for t+1000, and t+1000 is over t+500, so it
            // searches.
            if (System.currentTimeMillis() > (ultima_edicao_texto + delay - 500)) {
                String valorPesquisa = pesquisaEditText.getText().toString();
                tipoSelecaoCidade(valorPesquisa);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecao_c_i_d_a_d_e);

        pesquisaEditText = findViewById(R.id.selecaoCidade_pesquisa);

        TextView textoSemValor = findViewById(R.id.selecaoCidade_textoSemValor);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.pesquisaCidade));
            textoSemValor.setText(getString(R.string.pesquisaSemCidade));
        }

        recyclerView = findViewById(R.id.selecaoCidade_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BasicoAdapter();
        recyclerView.setAdapter(adapter);

        bf.mostraTeclado(pesquisaEditText, this);

        pesquisaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change cancels the pending search, so only the post made after the latest
                // edit can run.
                digitacaoHandler.removeCallbacks(usuario_parou_digitar);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text clears the results instead of searching; the
                // recycler's visibility is left as it was.
                if (s.length() > 0 && !s.toString().trim().equals("")) {
                    ultima_edicao_texto = System.currentTimeMillis();
                    digitacaoHandler.postDelayed(usuario_parou_digitar, delay);
                } else {
                    if (LISTA_RESULTADOS != null) {
                        LISTA_RESULTADOS.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    //Menu Opcional
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflando o arquivo xml menu_versao.xml da pasta menu/
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }


    //SELECIONA A CIDADE
    private void tipoSelecaoCidade(String valorPesquisa) {

        // Empties the old list and notifies before a new list is built, so the current adapter
        // never shows stale rows.
        if (LISTA_RESULTADOS != null) {
            LISTA_RESULTADOS.clear();
            adapter.notifyDataSetChanged();
        }

        LISTA_RESULTADOS = new ArrayList<>();
        mydb = DbHelper.getInstance(this);

        String where = "";
        int tamanhoLike = 0;

        ArrayList<String> palavrasPesquisa = new ArrayList<>();
        ArrayList<String> likeValores = new ArrayList<>();

        if (!valorPesquisa.trim().equals("")) {
            int copyPosicaoFinal = 0;
            int copyPosicaoInicial = 0;

            // Splits at spaces. Example: "sao jose": the space at index 3 adds "sao",
            // copyPosicaoInicial becomes 3, and after the loop substring(3).trim() adds "jose".
            // Two spaces in a row add an empty word, which becomes "%%" and matches any name.
            for (int i = 0; i < valorPesquisa.length(); i++) {
                if (valorPesquisa.charAt(i) == ' ') {
                    palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial, copyPosicaoFinal = i).trim()));
                    copyPosicaoInicial = i;
                }
            }

            if (copyPosicaoFinal > 0) {
                palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial).trim()));
            }

            // Reached when no space was found after index 0, so the whole text, trimmed and
            // without accents, becomes the single word.
            if (copyPosicaoFinal == 0) {
                // não encontrou espaco em branco entao monta o where padrão
                palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial).trim()));
            }

            String whereNome = "Cid_nome_sem_acento LIKE ? ";

            if (palavrasPesquisa.size() > 0) {
                // Builds one "Cid_nome_sem_acento LIKE ?" per word joined with AND; with more than
                // four words, only the first four are used.
                switch (palavrasPesquisa.size()) {
                    case 1:
                        where = whereNome;
                        likeValores.add(palavrasPesquisa.get(0));
                        break;
                    case 2:
                        where = whereNome + " AND " + whereNome;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        break;
                    case 3:
                        where = whereNome + " AND " + whereNome + " AND " + whereNome;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        break;
                    case 4:
                        where = whereNome + " AND " + whereNome + " AND " + whereNome + " AND " + whereNome;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        likeValores.add(palavrasPesquisa.get(3));
                        break;
                    default:
                        where = whereNome + " AND " + whereNome + " AND " + whereNome + " AND " + whereNome;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        likeValores.add(palavrasPesquisa.get(3));
                        break;
                }

                tamanhoLike = likeValores.size();
            }
        }

        // Sized to the number of ? placeholders so the query arguments match the where clause.
        String[] Like = new String[tamanhoLike];

        if (valorPesquisa.equals("")) {
            Like = null;

        } else {
            for (int i = 0; i < likeValores.size(); i++) {
                // Wraps each word for a substring match, e.g. "jose" becomes "%jose%".
                Like[i] = "%" + likeValores.get(i) + "%";
            }
        }

        // Each city row shows how many of the sellers' clients live there, as SelecaoCLIENTEv2 does.
        String listaColaboradores = mydb.retornaIN("colaborador", "Clb_controle", "Clb_controle>0 ");
        Cursor resultado = mydb.selectCMPPSi(new String[]{"cidade"},  // Tabela
                new String[]{"Cid_controle", "Cid_nome", "Cid_cd_estado"},
                where,
                Like, null);

        // The finally block closes the cursor even if reading a row throws.
        try {

            while (resultado.moveToNext()) {

                // The first field holds Cid_controle, which is what gets saved when the row is
                // picked; numeroClientesCidade runs one extra query for each city returned.
                SelecaoPOJO SELECAO = new SelecaoPOJO(
                        resultado.getString(resultado.getColumnIndex("Cid_controle")),
                        resultado.getString(resultado.getColumnIndex("Cid_nome")),
                        resultado.getString(resultado.getColumnIndex("Cid_cd_estado")),
                        mydb.numeroClientesCidade(resultado.getString(resultado.getColumnIndex("Cid_controle")), listaColaboradores)
                );
                LISTA_RESULTADOS.add(SELECAO);
            }

        } finally {
            resultado.close();
        }

        // With no rows the recycler is hidden and the old adapter is kept.
        if (LISTA_RESULTADOS.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);

            adapter = new SelecaoCidadeAdapter(LISTA_RESULTADOS, this, new SelecaoCidadeAdapter.MyAdapterListener() {
                @Override
                public void cliqueCardview(View v, int position) {
                    Perdefoco();
                    TextView numeroClientes = v.findViewById(R.id.listaCidade_numeroClientes);

                    // Reads the count from the clicked row's view; a city showing "0" only gets
                    // the toast and stays selectable.
                    if (bf.valorMaiorPSi(numeroClientes.getText().toString(), "0")) {

                        mydb = DbHelper.getInstance(SelecaoCIDADE.this);

                        // The position indexes LISTA_RESULTADOS, the same list given to the
                        // adapter, so it names the tapped city.
                        mydb.salvaValor("CIDADE_CONTROLE", LISTA_RESULTADOS.get(position).getmCampo1());

                        SelecaoCIDADE.this.finish();

                    } else {

                        bf.mostraToast(SelecaoCIDADE.this, " Cidade não possui clientes cadastrados. ", Toast.LENGTH_SHORT);
                    }
                }
            });

            recyclerView.setAdapter(adapter);

        } else {

            recyclerView.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up is sent through the same path as the back button, so the keyboard is hidden in both
        // cases.
        if (item.getItemId() == android.R.id.home) {

            onSuperBackPressed();

            return true;
        }

        //Listener dos botões na action bar
        if (item.getItemId() == R.id.versaoAtualSistema) {

            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        onSuperBackPressed();
    }

    public void onSuperBackPressed() {

        //Removendo o foco do campo de pesquisa e escondendo o teclado
        Perdefoco();

        super.onBackPressed();
    }

    /**
     * Hides the keyboard through retiraTeclado, then clears focus from the search field.
     */
    private void Perdefoco() {

        BancoDeFuncoes bf = new BancoDeFuncoes();
        bf.retiraTeclado(SelecaoCIDADE.this);

        EditText s01 = findViewById(R.id.selecaoCidade_pesquisa);
        s01.clearFocus();
    }
}
