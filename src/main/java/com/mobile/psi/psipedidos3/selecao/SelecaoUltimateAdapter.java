/*
 * Binds a list of UltimatePOJO products into RecyclerView rows for a product-selection screen. The
 * constructor stores adapter-wide flags and resolves the three mode strings. The holder
 * constructor applies those flags once per row view and routes clicks to MyAdapterListenerUltimate
 * with the row's adapter position. onBindViewHolder fills each row's texts, loads its image, marks
 * blocked rows red and builds the combination list and promotion text. In the multiple-selection
 * mode it also wires minus, plus and typed edits of the quantity; each accepted change is saved
 * through DbHelper and written back into the same list object the caller passed in.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are configured from two sources: the final flags below, fixed for the adapter's lifetime,
 * and each UltimatePOJO, read again on every bind. The holder constructor uses only the flags, so
 * anything that depends on a product must be set in onBindViewHolder.
 */
public class SelecaoUltimateAdapter extends RecyclerView.Adapter<SelecaoUltimateAdapter.ViewHolderUltimate> {

    /**
     * Used for colors, strings, the input-method service, the DbHelper instance and the
     * BancoDeFuncoes dialogs, both inside binds and inside click callbacks.
     */
    private final Context context;
    /**
     * The field keeps the caller's list reference. Binds read it by position, and the quantity
     * watcher writes edits back through setmListaQuantidade, so the caller's list holds the edited
     * quantities.
     */
    private final List<UltimatePOJO> PRODUTO_LISTA;

    /**
     * Compared with "EXTERNO" when binding images and with "INTERNO" in the holder constructor.
     * Any other value takes the database image path but hides layoutEstoque.
     */
    private final String tipoUsuario;
    private String combinacao01Interna;
    private String combinacao02Interna;
    private String combinacao03Interna;
    private String combinacaoMontada;
    private String combinacaoMontada2;
    private String combinacaoMontada3;
    private String descricaoMontada1;
    private String descricaoMontada2;
    private String disponivelMontado;
    /**
     * In the multiple-selection mode, a row whose controle equals this value is marked as an error
     * and cannot be given a quantity.
     */
    private final String freteCTR;
    private String ctrPedido;

    /**
     * Matched with equals against modoNORMAL, modoMULTIPLO and modoINICIAL. A value matching none
     * of them skips both error blocks in onBindViewHolder, so temErro stays false.
     */
    private final String modoSelecao;
    private final boolean temImagem;
    private final boolean temEstoque;
    /**
     * Takes effect only together with temEstoque; every stock check nests this flag inside the
     * temEstoque test.
     */
    private final boolean temBloqueioEstoque;
    private final boolean temCombinacao03;
    /**
     * When one of these three flags is off, the matching view is hidden. When it is on, the view
     * is still hidden if its text is empty.
     */
    private final boolean mostraControle;
    private final boolean mostraAlternativo;
    private final boolean mostraEstruturado;
    /**
     * Filled once in the constructor from string resources, so modoSelecao must match the resource
     * text exactly, including case.
     */
    private String modoNORMAL;
    private String modoMULTIPLO;
    private String modoINICIAL;

    private CombinacaoProdutoMultiploAdapter adapter;
    private RecyclerView.LayoutManager lm;
    /**
     * Reassigned from DbHelper.getInstance on every bind. The quantity watchers read this field
     * when the text changes, not when they are created.
     */
    private DbHelper mydb;
    /**
     * Receives every click routed by the holders. It is final and never checked for null, so
     * callers must pass a listener.
     */
    private final MyAdapterListenerUltimate onClickListener;

    /**
     * One helper instance shared by all rows and callbacks. The external-image click builds its
     * own instance instead.
     */
    private final BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Each callback gets the clicked view and getAbsoluteAdapterPosition() read at click time.
     * That is RecyclerView.NO_POSITION when the holder is no longer bound to a position.
     */
    public interface MyAdapterListenerUltimate {
        //Metodos do recyclerView
        void cliqueCardview(View v, int position);
        /**
         * Fired by botaoAdicionaCombinacao, whose label is replaced only in the INICIAL mode.
         */
        void cliqueAdicionaCombinacao(View v, int position);
        /**
         * Fired by taps on the rendered combination list text.
         */
        void cliqueListaCombinacao(View v, int position);
    }

    /**
     * Only stores references and flags. The three mode strings are resolved here, so the Context
     * must be able to read the app's string resources before any holder is created.
     */
    @SuppressLint("SetTextI18n")
    public SelecaoUltimateAdapter(Context contexto,
                               List<UltimatePOJO> ultimatePOJOS,
                               String tipoUsuarioRecebido,
                               String freteCTr,
                               String modoSElecao,
                               boolean temIMAGEM,
                               boolean temESTOQUE,
                               boolean temBLOQUEIOESTOQUE,
                               boolean temCOMBINACAO03,
                               boolean mostraCONtrole,
                               boolean mostraALTernativo,
                               boolean mostraESTruturado,
                               MyAdapterListenerUltimate listenerUltimate){

        //trazendo valores iniciais recebidos
        this.context = contexto;

        this.PRODUTO_LISTA = ultimatePOJOS;

        this.tipoUsuario = tipoUsuarioRecebido;
        this.freteCTR = freteCTr;
        this.modoSelecao = modoSElecao;
        this.temImagem = temIMAGEM;
        this.temEstoque = temESTOQUE;
        this.temBloqueioEstoque = temBLOQUEIOESTOQUE;
        this.temCombinacao03 = temCOMBINACAO03;
        this.mostraControle = mostraCONtrole;
        this.mostraAlternativo = mostraALTernativo;
        this.mostraEstruturado = mostraESTruturado;

        this.onClickListener = listenerUltimate;

        //modos
        modoNORMAL = contexto.getString(R.string.pedidosProdutos_ident_NORMAL);
        // Every mode comparison in this class uses these strings and equals, so a modoSelecao with
        // different case or spacing matches none of them.
        modoMULTIPLO = contexto.getString(R.string.pedidosProdutos_ident_MULTIPLO);
        modoINICIAL = contexto.getString(R.string.pedidosProdutos_ident_INICIAL);
    }

    /**
     * Inflates lista_produtos_ultimate with attachToRoot false, because RecyclerView attaches the
     * row itself. The holder constructor then applies the adapter-wide visibility flags and click
     * routing once for this view.
     */
    @NonNull
    @Override
    public ViewHolderUltimate onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //fornece a visao do layout da linha
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.lista_produtos_ultimate, parent,false);
        return new ViewHolderUltimate(v);
    };

    /**
     * Reads the live list size. The owner of the list has to notify the adapter after adding or
     * removing products.
     */
    @Override
    public int getItemCount() {
        //quantidade de itens
        return PRODUTO_LISTA.size();
    };

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position. For example, the holder made for row 3 is never rebound to row 4.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    };


    /**
     * Bind order matters. Texts are filled first because the visibility checks read them back.
     * Promotion fields are cleared before the mode checks decide temErro. Only rows without errors
     * reach the combination or simple-item branches, where the multiple-selection mode installs
     * the quantity controls.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolderUltimate holder, int position) {

        //muda a cor do background do item da lista
        if (holder.getAbsoluteAdapterPosition() % 2 == 0){
            holder.cardView.setCardBackgroundColor(
                    ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(
                    ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        //ativando database do cliente
        mydb = DbHelper.getInstance(context);

        //cada linha de produtos
        final UltimatePOJO produto = PRODUTO_LISTA.get(position);

        //preencher com valores padrao
        holder.controleProduto.setText(produto.getmControle());
        // These texts are read back with getText() by the visibility checks below, so they must be
        // set before those checks.
        holder.alternativo.setText(produto.getmAlternativo());
        holder.estruturado.setText(produto.getmEstruturado());

        holder.descricao.setText(produto.getmDescricao());
        holder.unidadeEstoque.setText(produto.getmUnidade());
        // Starts with the list price. The promotion branches may replace it with the promotion
        // price, depending on the quantity.
        holder.preco.setText(produto.getmPreco());
        holder.disponivel.setText(produto.getmDisponivel());
        holder.unidadeEstoqueEstoque.setText(produto.getmUnidade());
        holder.estoqueEstoque.setText(produto.getmEstoqueEstoque());
        //localizacoes
        if (produto.getmLocalizacao01().isEmpty()){
            // Both branches set visibility, because the holder may still show the state of an
            // earlier bind. An empty location hides the view instead of leaving a blank line.
            holder.localizacao01.setVisibility(View.GONE);
        } else {
            holder.localizacao01.setVisibility(View.VISIBLE);
            holder.localizacao01.setText(produto.getmLocalizacao01());
        }
        if (produto.getmLocalizacao02().isEmpty()){
            holder.localizacao02.setVisibility(View.GONE);
        } else {
            holder.localizacao02.setVisibility(View.VISIBLE);
            holder.localizacao02.setText(produto.getmLocalizacao02());
        }


        //verificar estrela e promocoes
        if (produto.getmEstrela().equals("S")) {
            // Only an exact "S" shows the star. The inactive check further down uses
            // equalsIgnoreCase instead.
            holder.estrelaProduto.setVisibility(View.VISIBLE);
        } else {
            holder.estrelaProduto.setVisibility(View.GONE);
        }
        // Reset on every bind so an earlier bind's promotion cannot linger. An empty listaPromocao
        // is what later tells the quantity logic at 551 and 662 that the row has no promotion.
        holder.promocao.setText("");
        holder.listaPromocao.setText("");
        holder.promocaoDescricao.setText("");
        holder.promocaoQuantidade.setText("");
        holder.promocaoPreco.setText("");



        //apresentar ou nao o controle, alternativo e estruturado

            if (mostraControle){
                // Checks the text set above, so an empty controle stays hidden even when
                // mostraControle is true.
                if (holder.controleProduto.getText().toString().equals("")){
                    holder.controleProduto.setVisibility(View.GONE);
                } else {
                    holder.controleProduto.setVisibility(View.VISIBLE);
                }
            } else {
                holder.controleProduto.setVisibility(View.GONE);
            }

            if (mostraAlternativo){
                if (holder.alternativo.getText().toString().equals("")){
                    holder.alternativo.setVisibility(View.GONE);
                } else {
                    holder.alternativo.setVisibility(View.VISIBLE);
                }
            } else {
              holder.alternativo.setVisibility(View.GONE);
            }

            if (mostraEstruturado){
                if (holder.estruturado.getText().toString().equals("")){
                    holder.estruturado.setVisibility(View.GONE);
                } else {
                    holder.estruturado.setVisibility(View.VISIBLE);
                }
            } else {
               holder.estruturado.setVisibility(View.GONE);
            }

        //imagem
        if (temImagem){
            //preparar picasso loading
            CircularProgressDrawable circularProgress = new CircularProgressDrawable(context);
            // The spinner shows while Picasso loads. The internal path reuses it as the
            // placeholder for its fallback drawable.
            circularProgress.setStrokeWidth(5f);
            circularProgress.setCenterRadius(30f);
            circularProgress.start();

            // Only an exact "EXTERNO" loads from a local file. Every other user type queries the
            // image through DatabaseInterna.
            if (tipoUsuario.equals("EXTERNO")){
                //TRABALHANDO O EXTERNO
                String imagemCaminho = produto.getmImagem();

                // For external users getmImagem is a file path. An empty path clears the ImageView
                // so a picture from an earlier bind is not shown.
                if (!imagemCaminho.equals("")) {
                    // NO_CACHE and NO_STORE make Picasso skip its memory cache and not keep the
                    // result, so each bind reads the file again. fit() waits until the ImageView
                    // has been measured.
                    Picasso.get()
                            .load(new File(imagemCaminho))
                            .placeholder(circularProgress)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .fit()
                            .centerInside()
                            .into(holder.imagemProduto);
                } else {
                    holder.imagemProduto.setImageDrawable(null);
                }

                //remontando o codigo de clique da imagem
                holder.imagemProduto.setOnClickListener(new View.OnClickListener() {
                    // The listener is replaced on each bind so it captures this bind's produto and
                    // opens the large-image dialog for its controle.
                    @Override
                    public void onClick(View v) {
                        //mostra imagens grandes
                        BancoDeFuncoes bf = new BancoDeFuncoes();
                        bf.montaAlertDialogImagens(context, tipoUsuario, produto.getmControle());
                    }
                });

            } else {
                //TRABALHANDO O INTERNO
                //via BLOB do banco
                if (produto.getmImagem().equals("")) {
                    //controle NAO TEM IMAGEM
                    holder.imagemProduto.setImageDrawable(null);
                } else {
                    //controle TEM IMAGEM, buscada no servidor
                    //PEGA A 1a imagem, sendo a de miniatura
                    ArrayList<String> valores = new ArrayList<>();
                    // ORDER BY img_sequencia with LIMIT 1 returns only the lowest-sequence image
                    // of type PRD for this controle, which is used as the row thumbnail.
                    valores.add("SELECT img_imagem " +
                            " FROM " +
                            " 's_database_entidade'_imagem.imagem " +
                            " WHERE img_controle = " + produto.getmControle() +
                            " AND img_tipo = 'PRD' " +
                            " ORDER BY img_sequencia LIMIT 1 ");



                    // e coloca a imagem
                    new DatabaseInterna.operacaoDatabaseInterna(
                            context,
                            false,
                            "SELECT",
                            valores,
                            new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                // Runs when the DatabaseInterna task finishes. It writes into the
                                // holder captured at bind time.
                                @Override
                                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                    // If the operation failed or returned no ResultSet, the image
                                    // is left as it was and no image click listener is set for
                                    // this bind.
                                    if (realizouOperacao && resultado != null) {
                                        try {
                                            // A row means the product has a stored image. No row
                                            // falls back to the ic_produto_tem_imagem drawable.
                                            if (resultado.next()) {
                                                //tem imagem
                                                Blob ablob = resultado.getBlob("img_imagem");
                                                if (ablob != null) {
                                                    // Blob.getBytes uses 1-based positions, so (1,
                                                    // length) reads the whole blob. The int cast limits
                                                    // a single read to blobs shorter than
                                                    // Integer.MAX_VALUE bytes.
                                                    final byte[] imagemDecodificada = ablob.getBytes(1, (int) ablob.length());
                                                    // decodeByteArray returns null for bytes it cannot
                                                    // decode, and setImageBitmap(null) then leaves the
                                                    // view empty.
                                                    Bitmap imagem = BitmapFactory
                                                            .decodeByteArray(imagemDecodificada, 0, imagemDecodificada.length);
                                                    holder.imagemProduto.setImageBitmap(imagem);
                                                }
                                            } else {
                                                //controle nao tem imagem
                                                Picasso.get()
                                                        .load(R.drawable.ic_produto_tem_imagem)
                                                        .placeholder(circularProgress)
                                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                                        .into(holder.imagemProduto);
                                            }
                                            // The ResultSet is closed only on this path. The click
                                            // listener below is set only when no SQLException was
                                            // thrown before it.
                                            resultado.close();

                                            //remontando o codigo de clique da imagem
                                            holder.imagemProduto.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //mostra imagens grandes
                                                   bf.montaAlertDialogImagens(context, tipoUsuario, produto.getmControle());
                                                }
                                            });

                                        } catch (SQLException e) {
                                            // A SQLException is printed and nothing else happens.
                                            // The row keeps its current image and gets no image
                                            // click listener.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        }


        // deixar invisivel o layout adicionar
        holder.layoutAdicionar.setVisibility(View.GONE);
        //pelo modelo
        boolean temErro = false;

        //SELECAO NORMAL
        if (modoSelecao.equals(modoNORMAL)){

            //verificar ser tem estoque e quantidade atende
            if (temEstoque) {
                // Blocks the row when valorMenorPSi(disponivel, "1") returns true. The test runs
                // only when both stock flags are on.
                if (temBloqueioEstoque) {
                    if (bf.valorMenorPSi(produto.getmDisponivel(), "1")) {
                        //disponivel abaixo de 1, nao deixa colocalo
                        temErro = true;
                    }
                }
            }
            //itens inativados nao podem ser adicionados
            if (produto.getmInativo().equalsIgnoreCase("S")) {
                // Compared with equalsIgnoreCase, so both "S" and "s" mark the product inactive.
                temErro = true;
            }


            //se tiver erro pintar de vermelho
            if (temErro) {
                //desabilita o cardview
                holder.cardView.setClickable(false);
                // Card clicks are disabled and the stripe color is overwritten with red. The else
                // branch restores clickability, because a rebind may follow an earlier error
                // state.
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vermelhoFundoInicial));
            } else {
                holder.cardView.setClickable(true);
            }
        }

        //MODO MULTIPLO
        if (modoSelecao.equals(modoMULTIPLO)) {

            //frete nao deve ser colocado
            if (produto.getmControle().equals(freteCTR)) {
                //este item eh o frete
                temErro = true;
            }
            // preco zero nao bloqueia o produto
            bf.valorIgualPSi(produto.getmPreco(), "0");

            //sem quantidade disponivel em estoque
            if (temEstoque){
                // The same stock block as in NORMAL mode. In this mode a freight controle or an
                // inactive product also marks the row as an error.
                if (temBloqueioEstoque){
                    if (bf.valorMenorPSi(produto.getmDisponivel(), "1")) {
                        //disponivel abaixo de 1, nao deixa colocalo
                        temErro = true;
                    }
                }
            }
            //itens inativados nao podem ser adicionados
            if (produto.getmInativo().equalsIgnoreCase("S")){
                // Case-insensitive, as in NORMAL mode.
                temErro = true;
            }

            //se tiver erro pintar de vermelho as linhas
            if (temErro) {
                //sera tirado itens da linha
                holder.layoutDisponivel.setVisibility(View.GONE);
                // Error rows lose the available, quantity and add areas, so no quantity can be
                // entered. The red background replaces the stripe.
                holder.disponivel.setVisibility(View.GONE);
                holder.layoutQuantidade.setVisibility(View.GONE);
                holder.layoutAdicionar.setVisibility(View.GONE);
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vermelhoFundoInicial));
            } else {
                //disponiveis os itens de quantidade
                holder.layoutDisponivel.setVisibility(View.VISIBLE);
                // Shows all four areas as a starting point. The combination and simple-item
                // branches below hide some of them again.
                holder.disponivel.setVisibility(View.VISIBLE);
                holder.layoutQuantidade.setVisibility(View.VISIBLE);
                holder.layoutAdicionar.setVisibility(View.VISIBLE);
            }
        }

        //colocando na linha somente os itens sem erro
       if (!temErro) {

            // Only an exact "SIM" treats the product as a combination. Its quantity comes from the
            // combination entries, so the per-row available and quantity areas are hidden and the
            // add area is shown.
            if (produto.getmTemCombinacao().equals("SIM")) {
               // se for combinacao tira a promocao, recalculando ao adicionar na combinacao
               holder.promocao.setText("");

               //demonstra o layout de adicionar
               holder.layoutAdicionar.setVisibility(View.VISIBLE);

               // tira a do disponivel
               holder.layoutDisponivel.setVisibility(View.GONE);
               holder.disponivel.setVisibility(View.GONE);
               // tira a quantidade
               holder.layoutQuantidade.setVisibility(View.GONE);
               //listar a combinacao, busca so o produtos da combinacao
               final List<UltimatePOJO> LST_COMBINACAO = bf.montaListaQuantidade(produto.getmListaQuantidade());

               // When the list is empty, listaCombinacao and the button are not touched here. They
               // keep whatever the holder constructor or an earlier bind set.
               if (LST_COMBINACAO.size() > 0) {
                   //demonstra a lista
                   holder.listaCombinacao.setVisibility(View.VISIBLE);
                   //esconde o botao
                   holder.botaoAdicionaCombinacao.setVisibility(View.GONE);
                   // lista collects HTML for every entry. quantidadeCombinacao starts at "0" and
                   // adds each entry's quantity through somaPSi, giving the total used to choose
                   // the promotion tier.
                   String lista = "";
                   String quantidadeCombinacao = "0";
                   //montando a lista
                   for (int i = 0; i < LST_COMBINACAO.size(); i++) {
                       // The two branches differ only in the Disponível line, which is added when
                       // stock is tracked.
                       if (temEstoque) {
                           lista = lista + "<font color='#B71C1C'>" + LST_COMBINACAO.get(i).getmDescricao() + "</font>" +
                                   "<br><b>Quantidade</b> " + LST_COMBINACAO.get(i).getmQuantidade() +
                                   "<br><b>Disponível</b>  " + LST_COMBINACAO.get(i).getmDisponivel() + "<br><br>";
                           quantidadeCombinacao = bf.somaPSi(quantidadeCombinacao, LST_COMBINACAO.get(i).getmQuantidade());
                       } else {
                           lista = lista + "<font color='#B71C1C'>" + LST_COMBINACAO.get(i).getmDescricao() + "</font>" +
                                   "<br><b>Quantidade</b> " + LST_COMBINACAO.get(i).getmQuantidade() + "<br><br>";
                           quantidadeCombinacao = bf.somaPSi(quantidadeCombinacao, LST_COMBINACAO.get(i).getmQuantidade());
                       }
                   }
                   //remove o ultimo "<br><br>"
                   String lista1 = lista.substring(0, lista.length() - 8);
                   // Every entry ends with "<br><br>", which is 8 characters, and lista1 dropped
                   // the last 8, removing only the final pair. The size check above guarantees at
                   // least one entry, so the string is always long enough to trim.
                   holder.listaCombinacao.setText(Html.fromHtml(lista1));


                 //validando a promocao
                   if (!produto.getmPromocao().equals("")) {
                       //tem promocao
                       holder.promocao.setVisibility(View.VISIBLE);
                       //preencher
                       holder.listaPromocao.setText(produto.getmPromocao());
                       //filtra a promocao
                       String[] valoresPromocao =
                               bf.retornaPromocaoDetalhes(
                                       holder.listaPromocao.getText().toString(),
                                       quantidadeCombinacao);
                       // The code places index 0 into promocaoDescricao, index 1 into
                       // promocaoQuantidade and index 2 into promocaoPreco. The returned array
                       // must have at least three elements.
                       holder.promocaoDescricao.setText(valoresPromocao[0]);
                       holder.promocaoQuantidade.setText(valoresPromocao[1]);
                       holder.promocaoPreco.setText(valoresPromocao[2]);

                       //formata mensagem
                       String mensagemPromocao = bf.montaMensagemPromocao(produto.getmUnidade(), holder.promocaoDescricao.getText().toString(),
                               holder.promocaoQuantidade.getText().toString(), holder.promocaoPreco.getText().toString());
                       // Built from the unit and the three fields just filled, so those fields
                       // must be set before this call.
                       holder.promocao.setText(mensagemPromocao);
                       //click promocao
                       holder.promocao.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               // Opens the promotions dialog built from the product's raw
                               // promotion text and unit.
                               bf.montaAlerDialogPromocoes(context, produto.getmUnidade(), produto.getmPromocao());
                           }
                       });

                       // When valorMaiorIgualPSi(total, promocaoQuantidade) returns true, the
                       // promotion price replaces the list price. Otherwise the list price is
                       // restored, because a rebind may have left the promotion price in place.
                       if (!holder.listaPromocao.getText().toString().equals("")) {
                           //se tem promocaoPreco
                           if (bf.valorMaiorIgualPSi(quantidadeCombinacao, holder.promocaoQuantidade.getText().toString())){
                               //troca o preco pelo da promocao
                               holder.preco.setText(holder.promocaoPreco.getText().toString());
                           } else {
                               //volta o preco original
                               holder.preco.setText(produto.getmPreco());
                           }
                       }
                   }
               }

           } else {

               //somente ITENS SIMPLES
               holder.layoutAdicionar.setVisibility(View.GONE);
               // Simple items use getmListaQuantidade as the quantity for choosing the tier, in
               // place of the combination total used above.
               if (!produto.getmPromocao().equals("")) {
                   //tem promocao
                   holder.promocao.setVisibility(View.VISIBLE);
                   //preencher
                   holder.listaPromocao.setText(produto.getmPromocao());
                   //filtra a promocao
                   String[] valoresPromocao = bf.retornaPromocaoDetalhes(
                           holder.listaPromocao.getText().toString(), produto.getmListaQuantidade());
                   // The same index mapping as in the combination branch: 0 is the description, 1
                   // the quantity and 2 the price.
                   holder.promocaoDescricao.setText(valoresPromocao[0]);
                   holder.promocaoQuantidade.setText(valoresPromocao[1]);
                   holder.promocaoPreco.setText(valoresPromocao[2]);

                   //formata mensagem
                   String mensagemPromocao = bf.montaMensagemPromocao(produto.getmUnidade(), holder.promocaoDescricao.getText().toString(),
                           holder.promocaoQuantidade.getText().toString(), holder.promocaoPreco.getText().toString());
                   holder.promocao.setText(mensagemPromocao);
                   // The listener is set again on every bind so it captures this bind's produto.
                   holder.promocao.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           bf.montaAlerDialogPromocoes(context, produto.getmUnidade(), produto.getmPromocao());
                       }
                   });

               }

               //para selecao multiplo com itens simples deixa a opcao de quantidade ficar visivel
               if (modoSelecao.equals(modoMULTIPLO)){
                   //demonstrar o disponivel
                   if (temEstoque) {
                       // Without stock tracking, the available area stays hidden even though this
                       // mode shows the quantity controls.
                       holder.layoutDisponivel.setVisibility(View.VISIBLE);
                       holder.disponivel.setVisibility(View.VISIBLE);
                   } else {
                       holder.layoutDisponivel.setVisibility(View.GONE);
                       holder.disponivel.setVisibility(View.GONE);
                   }


                   //demonstrar quantidade
                   holder.layoutQuantidade.setVisibility(View.VISIBLE);

                   //controles da quantidade
                   //preencher os valores
                   if (holder.quantidadeWatcher != null) {
                       // The previous watcher must be removed before the setText calls below.
                       // Otherwise filling the field would run the old watcher and save the
                       // quantity to mydb again.
                       holder.quantidade.removeTextChangedListener(holder.quantidadeWatcher);
                   }
                   // quantidadeAntiga mirrors the saved quantity. The watcher ignores text equal
                   // to it, so rebinding an unchanged row does nothing.
                   holder.quantidade.setText(produto.getmListaQuantidade());
                   holder.quantidadeAntiga.setText(produto.getmListaQuantidade());

                   // Picks the starting price from the current quantity and promotion tier, with
                   // the same rule the watcher applies after each edit.
                   if (!holder.listaPromocao.getText().toString().equals("")) {
                       //se tem promocaoPreco
                       if (bf.valorMaiorIgualPSi(holder.quantidade.getText().toString(), holder.promocaoQuantidade.getText().toString())){
                           //troca o preco pelo da promocao
                           holder.preco.setText(holder.promocaoPreco.getText().toString());
                       } else {
                           //volta o preco original
                           holder.preco.setText(produto.getmPreco());
                       }
                   }

                   //clique do menos
                   holder.botaoMenos.setOnClickListener(new View.OnClickListener() {
                       // Decrements only when valorMaiorPSi(quantidade, "0") returns true, so a
                       // field at zero is left unchanged. The result goes through setText, which
                       // triggers the watcher that saves it.
                       @Override
                       public void onClick(View v) {
                           //esconder teclado
                           removeTeclado(holder.quantidade, context);
                           //editando quantidade
                           String quantidade = holder.quantidade.getText().toString();
                           String valorAntigoDoCampo = quantidade;

                           // A quantity that is not above zero is left as it is. The minus button
                           // never drives the field below zero.
                           if (bf.valorMaiorPSi(quantidade, "0")) {
                               quantidade = bf.subtracaoPSi(quantidade, "1");
                               //verifica estoque
                               if (temEstoque) {
                                   if (temBloqueioEstoque) {
                                       // The clamp first restores the pre-click value and, if that
                                       // still exceeds disponivel, uses disponivel. For example,
                                       // if valorMaiorPSi("6","5") and valorMaiorPSi("7","5") both
                                       // return true, a field of 7 with disponivel 5 ends at 5.
                                       if (bf.valorMaiorPSi(quantidade, holder.disponivel.getText().toString())) {
                                           //eh maior que o estoque, volta o valor antigo
                                           quantidade = valorAntigoDoCampo;
                                           //volta o valor do maximo
                                           if (bf.valorMaiorPSi(quantidade, holder.disponivel.getText().toString())) {
                                               quantidade = holder.disponivel.getText().toString();
                                           }
                                       }
                                   }
                               }

                               // This setText triggers quantidadeWatcher, which applies the
                               // promotion and saves the quantity. The button itself never writes
                               // to mydb.
                               holder.quantidade.setText(quantidade);

                           } else {
                               //quantidade menor ou igual a zero; nao tira
                               //deixa a mesma quantidade
                           }

                       }
                   });

                   //clique do mais
                   holder.botaoMais.setOnClickListener(new View.OnClickListener() {
                       // Adds one with somaPSi and then applies the same stock clamp as the minus
                       // button. There is no lower-bound check here.
                       @Override
                       public void onClick(View v) {
                           //removendo teclado
                           removeTeclado(holder.quantidade, context);

                           //trabalhando a quantidade digitada
                           String quantidade = holder.quantidade.getText().toString();
                           String valorAntigoDoCampo = quantidade;
                           quantidade = bf.somaPSi(quantidade, "1");
                           // verifica o estoque
                           if (temEstoque) {
                               if (temBloqueioEstoque) {
                                   // If the incremented value exceeds disponivel, the old value is
                                   // restored, and disponivel is used when the old value already
                                   // exceeded it.
                                   if (bf.valorMaiorPSi(quantidade, holder.disponivel.getText().toString())) {
                                       //eh maior que o estoque, volta o valor antigo
                                       quantidade = valorAntigoDoCampo;
                                       //volta o valor do maximo
                                       if (bf.valorMaiorPSi(quantidade, holder.disponivel.getText().toString())) {
                                           quantidade = holder.disponivel.getText().toString();
                                       }
                                   }
                               }
                           }

                           // The watcher reacts to this change, recalculates the promotion and
                           // persists the new quantity.
                           holder.quantidade.setText(quantidade);
                       }
                   });

                   //digitando manualmente no campo quantidade
                   holder.quantidadeWatcher = new TextWatcher() {
                       // Filled in beforeTextChanged with the text before the current edit, so a
                       // rejected edit can be undone.
                       String valorAntigoDoCampo;

                       @Override
                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                           valorAntigoDoCampo = "" + s;

                       }

                       @Override
                       public void onTextChanged(CharSequence s, int start, int before, int count) {
                           //pegar o valor do campo
                           String quantidade = holder.quantidade.getText().toString().trim();
                           String quantidadeAntiga = holder.quantidadeAntiga.getText().toString().trim();
                           // Text equal to the last saved quantity is skipped. Only real changes
                           // are formatted, clamped, priced and saved.
                           if (!quantidade.equals(quantidadeAntiga)) {
                               // The typed text passes through bf.formataQuantidade before any
                               // stock or promotion comparison, so every later step uses the
                               // formatted value.
                               quantidade = bf.formataQuantidade(context, quantidade);

                               // verifica o estoque
                               if (temEstoque) {
                                   if (temBloqueioEstoque) {
                                       // Here the fallback is the text before this edit, captured
                                       // in beforeTextChanged. If that text also exceeds
                                       // disponivel, disponivel is written into the field.
                                       if (bf.valorMaiorPSi(quantidade, holder.disponivel.getText().toString())) {
                                           //eh maior que o estoque, volta o valor antigo
                                           quantidade = valorAntigoDoCampo;
                                           //volta o valor do maximo
                                           if (bf.valorMaiorPSi(quantidade, holder.disponivel.getText().toString())) {
                                               quantidade = holder.disponivel.getText().toString();
                                           }
                                           //volta o valor no campo
                                           holder.quantidade.setText(quantidade);
                                           holder.quantidade.setSelection(holder.quantidade.length());
                                       }
                                   }
                               }

                               // With a promotion present, the tier is recomputed from the new
                               // quantity and the price switches between the promotion and list
                               // prices.
                               if (!holder.listaPromocao.getText().toString().equals("")) {

                                   //promocao
                                   //filtra a promocao
                                   String[] valoresPromocao =
                                           bf.retornaPromocaoDetalhes(
                                                   holder.listaPromocao.getText().toString(),
                                                   quantidade);

                                   //mostra a promocao no campo
                                   holder.promocaoDescricao.setText(valoresPromocao[0]);
                                   holder.promocaoQuantidade.setText(valoresPromocao[1]);
                                   holder.promocaoPreco.setText(valoresPromocao[2]);

                                   //formata mensagem
                                   String mensagemPromocao = bf.montaMensagemPromocao(produto.getmUnidade(), holder.promocaoDescricao.getText().toString(),
                                           holder.promocaoQuantidade.getText().toString(), holder.promocaoPreco.getText().toString());
                                   holder.promocao.setText(mensagemPromocao);

                                   // Same rule as at bind time: when
                                   // valorMaiorIgualPSi(quantidade, tier quantity) returns true,
                                   // the promotion price is used, otherwise the product's list
                                   // price.
                                   if (bf.valorMaiorIgualPSi(quantidade, holder.promocaoQuantidade.getText().toString())){
                                       //troca o preco pelo da promocao
                                       holder.preco.setText(holder.promocaoPreco.getText().toString());
                                   } else {
                                       //volta o preco original
                                       holder.preco.setText(produto.getmPreco());
                                   }
                               }

                               //coloca na tabela de produtos escolhidos - salva no database do sqlite
                               mydb.adicionaProdutoLista(holder.controleProduto.getText().toString(), quantidade,
                                       bf.multiplicacaoPSi(quantidade, holder.preco.getText().toString()), "", "");

                               //atualizando a antiga
                               holder.quantidadeAntiga.setText(quantidade);
                               // The row was just saved with mydb.adicionaProdutoLista: controle,
                               // quantity, multiplicacaoPSi of quantity and the current preco, and
                               // two empty strings. Updating quantidadeAntiga and the product
                               // keeps the next edit and later binds consistent with what was
                               // stored.
                               produto.setmListaQuantidade(quantidade);

                           }

                       }

                       // Left empty; all processing happens in onTextChanged.
                       @Override
                       public void afterTextChanged(Editable s) {

                       }
                   };
                   // Added only after the field and quantidadeAntiga are filled, so the bind
                   // itself never triggers a save.
                   holder.quantidade.addTextChangedListener(holder.quantidadeWatcher);
               }

           }
       }
    }

    //esconde o teclado do campo
    private void removeTeclado(EditText campoTexto, Context context) {
        // Focus is cleared before the keyboard is hidden through the field's window token, so
        // tapping minus or plus ends any typing in progress.
        campoTexto.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(campoTexto.getWindowToken(), 0);
    }


    /**
     * A non-static inner class, so its constructor can read the adapter's flags, modoSelecao,
     * tipoUsuario and listener. Everything set here is applied once per holder. onBindViewHolder
     * then changes visibility per product.
     */
    class ViewHolderUltimate extends RecyclerView.ViewHolder{
        //itens da linha de produtos
        private final CardView cardView;
         LinearLayout layoutDisponivel;
         LinearLayout layoutQuantidade;
         LinearLayout layoutAdicionar;
         ImageView estrelaProduto;
         ImageView imagemProduto;
         TextView controleProduto;
         TextView alternativo;
         TextView estruturado;
         TextView descricao;
         TextView unidadeEstoque;
         TextView preco;
         TextView disponivel;
         TextView promocao;
         TextView botaoMenos;
         EditText quantidade;
         /**
          * Holds the last quantity the watcher saved or the bind filled. The watcher compares
          * against it to ignore unchanged text.
          */
         TextView quantidadeAntiga;
         TextView botaoMais;
         TextView botaoAdicionaCombinacao;
         TextView listaCombinacao;
         TextView listaPromocao;
         TextView promocaoDescricao;
         TextView promocaoQuantidade;
         TextView promocaoPreco;
         TextView localizacao01;
         TextView localizacao02;
         TextView estoqueEstoque;
         TextView unidadeEstoqueEstoque;
         LinearLayout layoutEstoque;
         /**
          * Kept on the holder so the next bind can remove it before refilling the quantity field.
          */
         TextWatcher quantidadeWatcher;

        @SuppressLint("WrongViewCast")
        public ViewHolderUltimate(View itemView) {
            super(itemView);

            //configurando cada view do layout
            cardView = itemView.findViewById(R.id.itemProdutoUltimateCardview);
            layoutDisponivel = itemView.findViewById(R.id.layoutUltimate_disponivel);
            layoutQuantidade = itemView.findViewById(R.id.layoutUltimate_quantidade);
            layoutAdicionar = itemView.findViewById(R.id.layoutUltimate_Adicionar);
            estrelaProduto = itemView.findViewById(R.id.listaUltimate_Estrela);
            imagemProduto = itemView.findViewById(R.id.listaUltimate_Imagem);

            controleProduto = itemView.findViewById(R.id.listaUltimate_controle);
            alternativo = itemView.findViewById(R.id.listaUltimate_alternativo);
            estruturado = itemView.findViewById(R.id.listaUltimate_estruturado);
            descricao = itemView.findViewById(R.id.listaUltimate_descricao);
            unidadeEstoque = itemView.findViewById(R.id.listaUltimate_Unidade);
            preco = itemView.findViewById(R.id.listaUltimate_preco);
            disponivel = itemView.findViewById(R.id.listaUltimate_disponivel);
            promocao = itemView.findViewById(R.id.listaUltimate_promocao);

            botaoMenos = itemView.findViewById(R.id.listaUltimate_botaoMenos);
            quantidade = itemView.findViewById(R.id.listaUltimate_quantidade);
            quantidadeAntiga = itemView.findViewById(R.id.listaUltimate_QuantidadeAntiga);
            botaoMais = itemView.findViewById(R.id.listaUltimate_botaoMais);

            botaoAdicionaCombinacao = itemView.findViewById(R.id.listaUltimate_botaoAdicionaCmb);
            listaCombinacao = itemView.findViewById(R.id.listaUltimate_listaCombinacao);
            listaPromocao = itemView.findViewById(R.id.listaUltimate_listaPromocao);
            promocaoDescricao = itemView.findViewById(R.id.listaUltimate_promocaoDescricao);
            promocaoQuantidade = itemView.findViewById(R.id.listaUltimate_promocaoQuantidade);
            promocaoPreco = itemView.findViewById(R.id.listaUltimate_promocaoValor);
            localizacao01 = itemView.findViewById(R.id.listaUltimate_localizacao01);
            localizacao02 = itemView.findViewById(R.id.listaUltimate_localizacao02);
            estoqueEstoque = itemView.findViewById(R.id.listaUltimate_estoque);
            unidadeEstoqueEstoque = itemView.findViewById(R.id.listaUltimate_unidadeEstoque);
            layoutEstoque = itemView.findViewById(R.id.layoutUltimate_estoque);

            //personalizando

            //imagem
            if (temImagem) {
                // Fixed per holder. The image path itself is chosen on each bind.
                imagemProduto.setVisibility(View.VISIBLE);
            } else {
                imagemProduto.setVisibility(View.GONE);
            }
            //estoque
            if (temEstoque) {
                //demonstrar o layout disponivel
                layoutDisponivel.setVisibility(View.VISIBLE);
                disponivel.setVisibility(View.VISIBLE);

                // Only INTERNO users get layoutEstoque here. The INICIAL check further down may
                // hide it again.
                if (tipoUsuario.equals("INTERNO")) {
                    layoutEstoque.setVisibility(View.VISIBLE);
                } else {
                    layoutEstoque.setVisibility(View.GONE);
                }

            } else {
                layoutDisponivel.setVisibility(View.GONE);
                disponivel.setVisibility(View.GONE);
                layoutEstoque.setVisibility(View.GONE);
            }


            //quantidades
            //esconder a lista combinacao
            listaCombinacao.setVisibility(View.GONE);
            // INICIAL and NORMAL never show the quantity controls. In MULTIPLO, onBindViewHolder
            // decides per row.
            if (modoSelecao.equals(modoINICIAL) || modoSelecao.equals(modoNORMAL)){
                //botoes do layout
                layoutQuantidade.setVisibility(View.GONE);
            }
            if (modoSelecao.equals(modoMULTIPLO)) {
            }


            //cliques
            //clique no cardview
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the listener gets the row's current
                    // adapter position, not the one seen at bind time.
                    int position = getAbsoluteAdapterPosition();
                    onClickListener.cliqueCardview(view, position);
                }
            });
            //trabalhando COMBINACOES

            if (modoSelecao.equals(modoINICIAL)) {
                //botao combinacao
                botaoAdicionaCombinacao.setText(context.getString(R.string.estoqueCompleto));
            } else {
                // Hides layoutEstoque for every mode except INICIAL. Together with the checks
                // above, the stock layout is visible only when temEstoque is true, tipoUsuario is
                // "INTERNO" and the mode is INICIAL.
                layoutEstoque.setVisibility(View.GONE);
            }

            //click do botao do layout COMBINACAO
            botaoAdicionaCombinacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position of the row whose combination button was tapped.
                    int position = getAbsoluteAdapterPosition();
                    onClickListener.cliqueAdicionaCombinacao(v, position);
                }
            });
            //click da lista de combinacao do layout
            listaCombinacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the rendered combination list reports the position through its own
                    // callback, separate from the card click.
                    int position = getAbsoluteAdapterPosition();
                    onClickListener.cliqueListaCombinacao(v,position);
                }
            });


        }
    }

}
