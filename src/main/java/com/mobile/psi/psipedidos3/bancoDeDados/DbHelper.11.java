package com.mobile.psi.psipedidos3.bancoDeDados;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * DbHelper
 * Classe que manipula o banco de dados do Agente
 */
public class DbHelper extends SQLiteOpenHelper {

    private BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Método que monta a Lista de Promoções de um Produto
     * @param promocoesAtivas - Lista de Promoções atuais para o Cliente da nossa Lista de Pedidos
     * @param controleProduto - Controle do Produto
     * @param precoProduto - Preço do Produto
     * @return - Lista das Promoções Possíveis para Aquele Produto
     */
    public String montaListaPromocoes(String promocoesAtivas, String controleProduto, String precoProduto) {
        String retornaLista = "";
        String descricaoPromocao = "";
        boolean promocaoCadastro = false;
        String listaPrc = retornaIN("promocao_cadastro", "prc_controle", "prc_controle IN(" + promocoesAtivas + ")").replace("IN (", "").trim().replace(")", "").trim();
        if (!listaPrc.equals("")) {
            String[] TABELA = {"promocao_produto"};
            String[] CAMPO = {"prp_controle", "prp_quantidade", "prp_valor"};
            String WHERE = "prp_cd_produto=? AND prp_controle IN(" + listaPrc + ")";
            String[] VALORES = {controleProduto};
            String[] ORDER = {"CAST(prp_quantidade AS INT) "};
            Cursor promocaoProduto = selectCMPPSi(TABELA, CAMPO, WHERE, VALORES, ORDER);
            try {
                while (promocaoProduto.moveToNext()) {
                    promocaoCadastro = true;
                    String controlePromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_controle"));
                    String quantidadeCompra = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_quantidade"));
                    String precoPromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_valor"));
                    Cursor promocao = selectCMPPSi(new String[]{"promocao"}, new String[]{"prm_descricao", "prm_tipo"}, "prm_controle=?", new String[]{controlePromocao}, null);
                    try {
                        if (promocao.getCount() > 0) {
                            promocao.moveToFirst();
                            descricaoPromocao = promocao.getString(promocao.getColumnIndex("prm_descricao"));
                            String tipoPromocao = promocao.getString(promocao.getColumnIndex("prm_tipo"));
                            if (tipoPromocao.equalsIgnoreCase("P")) {
                                precoPromocao = bf.calculaDescontoPorcentagem(precoProduto, precoPromocao);
                            }
                        }
                    } finally {
                        promocao.close();
                    }
                    retornaLista = bf.gerenciaListaPromocao(retornaLista, controlePromocao, descricaoPromocao, quantidadeCompra, precoPromocao);
                }
            } finally {
                promocaoProduto.close();
            }
        }
        if (!promocaoCadastro) {
            String[] TABELA = {"promocao_produto"};
            String[] CAMPO = {"prp_controle", "prp_quantidade", "prp_valor"};
            String WHERE = "prp_cd_produto=? AND prp_controle IN(";
            WHERE = WHERE + promocoesAtivas + ")";
            String[] VALORES = {controleProduto};
            String[] ORDER = {"CAST(prp_quantidade AS INT) "};
            Cursor promocaoProduto = selectCMPPSi(TABELA, CAMPO, WHERE, VALORES, ORDER);
            try {
                while (promocaoProduto.moveToNext()) {
                    String controlePromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_controle"));
                    String quantidadeCompra = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_quantidade"));
                    String precoPromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_valor"));
                    Cursor promocao = selectCMPPSi(new String[]{"promocao"}, new String[]{"prm_descricao", "prm_tipo"}, "prm_controle=? AND prm_tipo <> '' ", new String[]{controlePromocao}, null);
                    try {
                        if (promocao.getCount() > 0) {
                            promocao.moveToFirst();
                            descricaoPromocao = promocao.getString(promocao.getColumnIndex("prm_descricao"));
                            String tipoPromocao = promocao.getString(promocao.getColumnIndex("prm_tipo"));
                            if (tipoPromocao.equalsIgnoreCase("P")) {
                                precoPromocao = bf.calculaDescontoPorcentagem(precoProduto, precoPromocao);
                            }
                        }
                    } finally {
                        promocao.close();
                    }
                    retornaLista = bf.gerenciaListaPromocao(retornaLista, controlePromocao, descricaoPromocao, quantidadeCompra, precoPromocao);
                }
            } finally {
                promocaoProduto.close();
            }
        }
        return retornaLista;
    }

    /**
     * Remove as Etapas gravadas na Salva Dados
     */
    public void limpaEtapas() {
        String identificador = "ETAPAINTERNAAAA";
        String[] CONDICAO = new String[]{"sd_controle='" + identificador + "' "};
        deletePSi("salvaDados", CONDICAO);
    }

    /**
     * Grava Etapa Na Salva Dados
     * @param controleSubdivisao - Controle da Etapa
     * @param descricaoSubdivisao - Descrição da Etapa
     */
    public void gravaEtapa(String controleSubdivisao, String descricaoSubdivisao) {
        String identificador = "ETAPAINTERNAAAA";
        Cursor dControle = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo1"}, "sd_controle=? AND sd_campo1=?  ", new String[]{identificador,controleSubdivisao}, null);
        try {
            if (dControle.getCount() > 0) {
                String[] CAMPO_WHERE = new String[]{"sd_controle='" + identificador + "' AND sd_campo1='" + controleSubdivisao + "' "};
                String[] CAMPO_CONTEUDO = new String[]{"sd_campo2"};
                String[] CAMPO_VALOR = new String[]{descricaoSubdivisao};
                updatePSi("salvaDados", CAMPO_CONTEUDO, CAMPO_VALOR, CAMPO_WHERE);

            } else {
                String[] CAMPO_TABELA = new String[]{"sd_controle", "sd_campo1","sd_campo2"};
                String[] CAMPO_VALOR = new String[]{identificador, controleSubdivisao, descricaoSubdivisao};
                insertPSi("salvaDados", CAMPO_TABELA, CAMPO_VALOR);
            }
        } finally {
            dControle.close();
        }
    }

    /**
     * Método que Retorna a Descrição Gravada Para a Etapa Informada
     */
    public String retornaEtapa(String controleSubdivisao) {
        String identificador = "ETAPAINTERNAAAA";
        String subdivisaoRetorno = retornaIN("salvaDados","sd_campo2", "sd_controle='" + identificador + "' AND sd_campo1='" + controleSubdivisao + "' "
        );
        subdivisaoRetorno = subdivisaoRetorno.replace("IN (", "").trim().replace(")", "").trim();
        return subdivisaoRetorno;
    }


    public boolean pedidoTemCombinacao(String controlePedido) {
        boolean retorno = false;
        Cursor resultado = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_controle","rqp_sq_combinacao","rqp_combinacao03"},
                "rqp_controle =? AND rqp_sq_combinacao>0 OR rqp_combinacao03<>'' AND rqp_controle =?",new String[]{controlePedido,controlePedido},null);
        try {
            if (resultado.getCount() > 0) {
                while(resultado.moveToNext()){
                    String sqCombinacao = resultado.getString(resultado.getColumnIndex("rqp_sq_combinacao"));
                    String combinacao03 = resultado.getString(resultado.getColumnIndex("rqp_combinacao03"));
                    if (bf.valorMaiorPSi(sqCombinacao, "0") || !combinacao03.equals("")) {
                        return true;
                    }
                }
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }
    public boolean documentoTemCombinacao(String controleDocumento) {
        boolean retorno = false;
        Cursor resultado = selectCMPPSi(new String[]{"documentos_produto"}, new String[]{"dcp_controle","dcp_sq_combinacao","dcp_combinacao03"},
                "dcp_controle =? AND dcp_sq_combinacao>0 OR dcp_combinacao03<>'' AND dcp_controle =?",new String[]{controleDocumento,controleDocumento},null);
        try {
            if (resultado.getCount() > 0) {
                while(resultado.moveToNext()){
                    String sqCombinacao = resultado.getString(resultado.getColumnIndex("dcp_sq_combinacao"));
                    String combinacao03 = resultado.getString(resultado.getColumnIndex("dcp_combinacao03"));
                    if (bf.valorMaiorPSi(sqCombinacao, "0") || !combinacao03.equals("")) {
                        return true;
                    }
                }
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }

    public String descricaoCombinacao(String codigoProduto, String sqCombinacao, String combinacao03) {
        String descCombinacao = "";
        if (!sqCombinacao.equals("0")) {
            String[] retornoCombinacao = retornaCombinacaoProduto(codigoProduto);
            String combinacao01 = retornoCombinacao[0];
            String combinacao02 = retornoCombinacao[1];
            if (!combinacao01.equals("")) {descCombinacao = retornaCombinacao01("CODIGO", combinacao01, sqCombinacao);}
            if (!combinacao02.equals("")) {descCombinacao += " " + retornaCombinacao02("CODIGO", combinacao02, sqCombinacao);}

        }
        if (!combinacao03.trim().equals("")){descCombinacao = combinacao03;}
        return descCombinacao;
    }

    public void montaOrdenacaoEspecial(String listaControles) {
        Log.e("ANDAMENTO","Começou",null);
        String dataInicio = bf.subtracaoPSi(bf.dataAtual().substring(0,4),"1")+"0101";
        Cursor documentosMes = selectCMPPSi(new String[]{"documentos_mestre"}, new String[]{"dcm_controle","dcm_cd_cadastro"},
                "dcm_controle IN("+listaControles+") AND dcm_data_registro>="+dataInicio+" ", new String[]{}, new String[]{"dcm_data_registro DESC "});
        try {
            if ( documentosMes.getCount() > 0) {
                while(documentosMes.moveToNext()){
                    String[] CAMPO_WHERE = new String[]{"dcp_controle="+documentosMes.getString(documentosMes.getColumnIndex("dcm_controle"))};
                    updatePSi("documentos_produto", new String[]{"dcp_cd_cadastro"},  new String[]{documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_cadastro"))},CAMPO_WHERE);
                }
            }
        } finally {
            documentosMes.close();
        }
        Log.e("ANDAMENTO","Terminou",null);
    }

    public String condicaoDescricao(String controleCondicaoCliente) {
        String retorno = "";
        Cursor resultadoCondicao = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_descricao"}, "cnd_controle=? AND cnd_uso='S'", new String[]{controleCondicaoCliente}, null);
        try {
            if (resultadoCondicao.getCount() > 0) {
                resultadoCondicao.moveToFirst();
                retorno = resultadoCondicao.getString(resultadoCondicao.getColumnIndex("cnd_descricao"));
            }
        } finally {
            resultadoCondicao.close();
        }
        return retorno;
    }

    public String meioControleDescricao(String meioCtrCtr) {
        String retorno = "";
        Cursor meioControle = selectCMPPSi(new String[]{"meio_controle"}, new String[]{"Mct_controle", "Mct_descricao"}, "Mct_controle=?", new String[]{meioCtrCtr}, null);
        try {
            if (meioControle.getCount() > 0) {
                meioControle.moveToFirst();
                retorno = meioControle.getString(meioControle.getColumnIndex("Mct_descricao"));
            }
        } finally {
            meioControle.close();
        }
        return retorno;
    }

    public String nomeCidade(String ctrCidade) {
        String retorno = "";
        if(!ctrCidade.equals("")){
            Cursor nomeCidade = selectCMPPSi(new String[]{"cidade"}, new String[]{"Cid_nome"}, "Cid_controle=?", new String[]{ctrCidade}, null);
            try {
                if (nomeCidade.getCount() > 0) {
                    nomeCidade.moveToFirst();
                    retorno = nomeCidade.getString(nomeCidade.getColumnIndex("Cid_nome"));
                }
            } finally {
                nomeCidade.close();
            }
        }
        return retorno;
    }

    public String numeroClientesCidade(String controleCidade, String listaColaboradores) {
        String numeroClientes = "0";
        Cursor resultado = selectCMPPSi(new String[]{"cadastro"}, new String[]{"count(Cds_cd_cidade) as Cds_cd_cidade"}, "Cds_cd_cidade=?  AND Cds_cd_colaborador"+listaColaboradores, new String[]{controleCidade}, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                numeroClientes = resultado.getString(resultado.getColumnIndex("Cds_cd_cidade"));
            }
        } finally {
            resultado.close();
        }
        return numeroClientes;
    }



    public void montaOrdenacaoCombinacao() {
        String cmbOrdem2 = retornaIN("usu_diverso", "Usd_sequencia", "Usd_tipo='102110' AND Usd_codigo='' AND Usd_int_01='2' AND Usd_int_02='1' ");
        if (!cmbOrdem2.trim().equals("")) {
            updatePSi("produto", new String[]{"prd_ordenacao_combinacao"}, new String[]{"2"}, new String[]{"prd_cd_combinacao02"+cmbOrdem2});
            updatePSi("produto", new String[]{"prd_ordenacao_combinacao"}, new String[]{"1"}, new String[]{"prd_cd_combinacao02 NOT "+cmbOrdem2+" AND prd_ordenacao_combinacao='2' "});
        }
    }

    public void inativandoProdutos() {
        // INATIVANDO PRODUTOS
        String listaProdutos = retornaIN("produto", "Prd_controle", "substr(prd_campo,2,1) ='N'");
        if (!listaProdutos.equals("")) {
            updatePSi("produto", new String[]{"prd_inativo"}, new String[]{"S"}, new String[]{"Prd_controle" + listaProdutos});
        }
        // INATIVANDO SUBDIVISAO
        Cursor subdivisao = selectCMPPSi(new String[]{"subdivisao_produto"}, new String[]{"sdp_estruturado"}, "substr(sdp_campo,2,1) ='N'", new String[]{}, new String[]{"sdp_estruturado"});
        try {
            if (subdivisao.getCount() > 0) {
                while (subdivisao.moveToNext()) {
                    String subdivisaoInativa = subdivisao.getString(subdivisao.getColumnIndex("sdp_estruturado"));
                    String[] CAMPO = new String[]{"prd_inativo"};
                    String[] valor = new String[]{"S"};
                    String[] WHERE = new String[]{"substr(Prd_estruturado,1," + subdivisaoInativa.length() + ") ='" + subdivisaoInativa + "' "};
                    updatePSi("produto", CAMPO, valor, WHERE);
                }
            }
        } finally {
            subdivisao.close();
        }
    }


    public String contatoCliente(String controleCliente) {
        String cntCliente = "";
        Cursor resultado = selectCMPPSi(new String[]{"cad_esp"}, new String[]{"cde_campo01"}, "cde_controle=? AND cde_sequencia=? ", new String[]{controleCliente,"10"},null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                cntCliente = resultado.getString(resultado.getColumnIndex("cde_campo01"));
            }
        } finally {
            resultado.close();
        }
        if(!cntCliente.equals("")&&cntCliente.length()>40){
            cntCliente = cntCliente.substring(0,40);
        }
        return cntCliente.trim();
    }

    public void gravaVisita(String colaborador, String clienteVisitado, String data) {
        Cursor resultadoVisita = selectCMPPSi(new String[]{"visita"}, new String[]{"vis_cd_colaborador", "vis_cd_cadastro", "vis_data"}, "vis_cd_colaborador=? AND vis_cd_cadastro=? AND vis_data=? ", new String[]{colaborador, clienteVisitado, data}, null);
        try {
            if (resultadoVisita.getCount() > 0) {
                updatePSi("visita", new String[]{"vis_cd_colaborador", "vis_cd_cadastro", "vis_data"}, new String[]{colaborador, clienteVisitado, data}, new String[]{"vis_cd_colaborador=" + colaborador + " AND vis_cd_cadastro=" + clienteVisitado + " AND vis_data=" + data + " "});
            } else {
                insertPSi("visita", new String[]{"vis_cd_colaborador", "vis_cd_cadastro", "vis_data"}, new String[]{colaborador, clienteVisitado, data});
            }
        } finally {
            resultadoVisita.close();
        }
    }

    public String retornaUltimaVisita(String colaborador, String cliente) {
        String retorno = "";
        Cursor resultado = selectCMPPSi(new String[]{"visita"}, new String[]{"vis_data"}, "vis_cd_colaborador=? AND vis_cd_cadastro=? ", new String[]{colaborador,cliente},new String[]{"vis_data DESC LIMIT 1 "});
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                retorno = bf.ajeitaDataEnviada(resultado.getString(resultado.getColumnIndex("vis_data")));
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }
    public List<PedidosPOJO> retornaVisitasCliente(String colaborador, String cliente) {
        List<PedidosPOJO> LISTA_VISITAS = new ArrayList<>();
        String numeroVisita =("" + countWhereTabela("visita", " WHERE vis_cd_colaborador=" + colaborador + " AND vis_cd_cadastro="+cliente+" "));
        String branco = "";
        if (bf.valorMaiorPSi(numeroVisita,"0")) {
            numeroVisita = bf.somaPSi(numeroVisita, "1");
            Cursor resultado = selectCMPPSi(new String[]{"visita"}, new String[]{"vis_data"}, "vis_cd_colaborador=? AND vis_cd_cadastro=? ", new String[]{colaborador, cliente}, new String[]{"vis_data DESC "});
            try {
                if (resultado.getCount() > 0) {
                    while(resultado.moveToNext()) {
                        numeroVisita = bf.subtracaoPSi(numeroVisita, "1");
                        String dataVisita = bf.ajeitaDataEnviada(resultado.getString(resultado.getColumnIndex("vis_data")));
                        PedidosPOJO Condicoes = new PedidosPOJO(numeroVisita, dataVisita, branco);
                        LISTA_VISITAS.add(Condicoes);
                    }
                }
            } finally {
                resultado.close();
            }
        }
        return LISTA_VISITAS;
    }

    public void gravaImagem(String controle, String tipo, String sequencia, String empresa, String dataModificacao, Bitmap imagemBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imagemBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytesImagemQRCODE = baos.toByteArray();
        String base64Imagem = Base64.encodeToString(bytesImagemQRCODE, Base64.DEFAULT);
        String[] CAMPO = new String[]{"img_controle", "img_tipo", "img_sequencia", "img_empresa", "img_data_modificacao", "img_imagem"};
        String[] VALORES = new String[]{controle, tipo, sequencia, empresa, dataModificacao, base64Imagem};
        deletePSi("imagem", new String[]{"img_controle='" + controle + "' AND img_tipo='" + tipo + "' AND img_sequencia= '" + sequencia + "' "});
        insertPSi("imagem", CAMPO, VALORES);
    }

    public Bitmap retornaImagem(String controle, String tipo, String sequencia, String empresa) {
        String imagemBase64 = "";
        Bitmap bm = null;
        Cursor imagemAst = selectCMPPSi(new String[]{"imagem"}, new String[]{"img_imagem"}, "img_controle=? AND img_tipo=? AND img_sequencia=? AND img_empresa=? ", new String[]{controle, tipo, sequencia, empresa}, null);
        try {
            if (imagemAst.getCount() > 0) {
                imagemAst.moveToFirst();
                imagemBase64 = imagemAst.getString(imagemAst.getColumnIndex("img_imagem"));
            }
        } finally {
            imagemAst.close();
        }
        if (!imagemBase64.equalsIgnoreCase("")) {
            byte[] data = Base64.decode(imagemBase64, Base64.DEFAULT);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inMutable = true;
            bm = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        }
        return bm;
    }

}
